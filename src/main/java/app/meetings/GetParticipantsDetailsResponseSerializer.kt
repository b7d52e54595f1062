/*
 * Converts a GetParticipantsDetailsResponse to and from a structure with one element,
 * participantlist, which holds a nullable JSON array. deserialize reads elements until the decoder
 * reports done. It records which elements it saw in a bit mask and passes that mask to the
 * response constructor. serialize passes the one element on every call, even when it is null. The
 * file-level suppression lets it use the library's internal generated-serializer types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonArray

@OptIn(InternalSerializationApi::class)
internal object GetParticipantsDetailsResponseSerializer : GeneratedSerializer<GetParticipantsDetailsResponse> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.remote.entities.GetParticipantsDetailsResponse", this, 1).apply {
            // The false argument marks participantlist as not optional in the descriptor.
            addElement("participantlist", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(JsonArray.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): GetParticipantsDetailsResponse {
        val composite = decoder.beginStructure(descriptor)
        var participants: JsonArray? = null
        // Bit 0 is set once participantlist is read, so a body without the key leaves the mask at
        // 0.
        var seenMask = 0
        var keepDecoding = true
        while (keepDecoding) {
            val idx = composite.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> keepDecoding = false
                0 -> {
                    // An explicit null decodes to null but still sets bit 0, so the mask tells an
                    // absent key from a null one.
                    participants = composite.decodeNullableSerializableElement(descriptor, 0, JsonArray.serializer(), participants)
                    seenMask = seenMask or 1
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        composite.endStructure(descriptor)
        return GetParticipantsDetailsResponse(seenMask, participants)
    }

    override fun serialize(encoder: Encoder, value: GetParticipantsDetailsResponse) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeNullableSerializableElement(descriptor, 0, JsonArray.serializer(), value.participantList)
        composite.endStructure(descriptor)
    }
}
