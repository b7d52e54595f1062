/*
 * Converts ConferenceActionMessage2 to and from any kotlinx.serialization format by hand, keeping
 * the layout the plugin would generate. The descriptor fixes seven element indices,
 * childSerializers gives one serializer per index, and deserialize and serialize walk the same
 * indices in the same order, so all three must be changed together. Decoding records each element
 * it sees as a bit in a mask that is passed to the class's constructor. Encoding writes every
 * element except the restriction flag, which it may leave out while it is false. The list
 * serializer for the excluded ids comes from the class's own childSerializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ConferenceActionMessageSerializer : GeneratedSerializer<ConferenceActionMessage2> {
    /**
     * Element indices here are the ones deserialize matches on and serialize writes to; only
     * unmuteRestricted is declared optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleMuteAllStatusResponse", this, 7).also {
        it.addElement("conferenceId", false)
        it.addElement("actionUserId", false)
        it.addElement("messageTime", false)
        it.addElement("audio", false)
        it.addElement("unmuteRestricted", true)
        it.addElement("excludedIds", false)
        it.addElement("actionid", false)
    }

    /**
     * Array position must equal element index; every entry is nullable except the Boolean at index
     * 4, which cannot carry null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val h = ConferenceActionMessage2.childSerializers
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            Long.serializer().nullable,
            AvStatusResponseSerializer.nullable,
            Boolean.serializer(),
            (h[5].value as KSerializer<Any>).nullable,
            stringSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): ConferenceActionMessage2 {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        val h = ConferenceActionMessage2.childSerializers
        // Bitmask of decoded elements, with bit 2^i set when element i appears; for example, input
        // holding only conferenceId and audio ends with seen = 1 or 8 = 9.
        var seen = 0
        var bool = false
        var conferenceId: String? = null
        var actionUserId: String? = null
        var messageTime: Long? = null
        var audio: MuteState? = null
        var excludedIds: List<String>? = null
        var actionid: String? = null
        var z = true
        // Formats may return indices in any order; the loop stops when decodeElementIndex returns
        // -1, its end-of-structure marker.
        while (z) {
            when (val k = composite.decodeElementIndex(desc)) {
                -1 -> z = false
                0 -> {
                    // The value decoded so far is passed back as the previous value, which matters
                    // only if the same key appears twice.
                    conferenceId = composite.decodeNullableSerializableElement(desc, 0, String.serializer(), conferenceId)
                    seen = seen or 1
                }

                1 -> {
                    actionUserId = composite.decodeNullableSerializableElement(desc, 1, String.serializer(), actionUserId)
                    seen = seen or 2
                }

                2 -> {
                    messageTime = composite.decodeNullableSerializableElement(desc, 2, Long.serializer(), messageTime)
                    seen = seen or 4
                }

                3 -> {
                    audio = composite.decodeNullableSerializableElement(desc, 3, AvStatusResponseSerializer, audio)
                    seen = seen or 8
                }

                4 -> {
                    // Stays false when the flag is absent from the input.
                    bool = composite.decodeBooleanElement(desc, 4)
                    seen = seen or 16
                }

                5 -> {
                    excludedIds = composite.decodeNullableSerializableElement(desc, 5, h[5].value as KSerializer<List<String>?>, excludedIds)
                    seen = seen or 32
                }

                6 -> {
                    actionid = composite.decodeNullableSerializableElement(desc, 6, String.serializer(), actionid)
                    seen = seen or 64
                }

                else -> {
                    throw UnknownFieldException(k)
                }
            }
        }
        composite.endStructure(desc)
        return ConferenceActionMessage2(
            seen,
            conferenceId,
            actionUserId,
            messageTime,
            audio,
            bool,
            excludedIds,
            actionid
        )
    }

    override fun serialize(encoder: Encoder, value: ConferenceActionMessage2) {
        val bool = value.unMuteRestricted
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        val h = ConferenceActionMessage2.childSerializers
        val stringSerializer = String.serializer()
        composite.encodeNullableSerializableElement(desc, 0, stringSerializer, value.conferenceId)
        composite.encodeNullableSerializableElement(desc, 1, stringSerializer, value.actionUserId)
        composite.encodeNullableSerializableElement(desc, 2, Long.serializer(), value.messageTime)
        composite.encodeNullableSerializableElement(desc, 3, AvStatusResponseSerializer, value.audio)
        // When the format does not encode defaults, a false flag is skipped and only true is
        // written; decoding then restores false for it.
        if (composite.shouldEncodeElementDefault(desc, 4) || bool) {
            composite.encodeBooleanElement(desc, 4, bool)
        }
        // Uses the same childSerializers entry as decoding, cast to a strategy over List.
        composite.encodeNullableSerializableElement(desc, 5, h[5].value as SerializationStrategy<List<*>>, value.excludedIds)
        composite.encodeNullableSerializableElement(desc, 6, stringSerializer, value.actionId)
        composite.endStructure(desc)
    }
}
