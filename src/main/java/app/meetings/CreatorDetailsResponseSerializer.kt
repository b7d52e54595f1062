/*
 * Reads and writes IdPayload as a structure with a single id element holding a nullable String.
 * deserialize loops over element indices, records with a presence flag whether id appeared, and
 * fails through throwMissingFieldException when it did not, so an explicit null id is accepted but
 * a missing one is not. serialize always writes id, null included.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
internal object CreatorDetailsResponseSerializer : GeneratedSerializer<IdPayload> {
    /**
     * One non-optional element at index 0; childSerializers and both methods rely on that index.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.remote.entities.CreatorDetailsResponse", this, 1)
            .apply {
                addElement("id", false)
            }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer().nullable)
    }
    override fun deserialize(decoder: Decoder): IdPayload {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        var id: Any? = null
        var hasMore : Boolean = true
        // Bit mask of the elements that were read
        var seen = 0

        while(hasMore) {
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            if(decodeElementIndex == -1) {
                hasMore = false
            } else {
                if(decodeElementIndex == 0) {
                    id = beginStructure.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        id
                    )
                    // Assigning 1 rather than or-ing gives the same result because index 0 is the
                    // only element.
                    seen = 1
                } else {
                    // Any index other than -1 and 0 ends decoding here.
                    throw UnknownFieldException(decodeElementIndex)
                }
            }
        }

        beginStructure.endStructure(descriptor)
        // Example: an empty object leaves seen 0, and 0 and 1 is 0, so the call throws;
        // {"id":null} sets seen 1 and yields IdPayload(null).
        if (seen and 0x1 != 0x1) throwMissingFieldException(seen, 0x1, descriptor)
        return IdPayload(id as String?)
    }
    override fun serialize(encoder: Encoder, value: IdPayload) {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeEncoder = encoder.beginStructure(descriptor)
        beginStructure.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.id)
        beginStructure.endStructure(descriptor)
    }
}
