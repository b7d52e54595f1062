/*
 * Converts ConferenceActionMessage to and from a serialized structure of five nullable elements:
 * conference id, message time, module, a JSON array of participants and action id. deserialize
 * reads the elements in whatever order the decoder gives them and records each one it reads in a
 * bitmask. It passes that mask, with the fields, to the message's constructor. serialize writes
 * all five elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonArray

object NewUserCreationResponseSerializer : GeneratedSerializer<ConferenceActionMessage> {
    /**
     * Element indices 0 to 4 fix both the wire keys and the bits in seen. None is marked optional,
     * and input must use these exact key spellings, such as conferenceid and actionid.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleNewUserCreationResponse", this, 5)
            .apply {
                addElement("conferenceid", false)
                addElement("messageTime", false)
                addElement("module", false)
                addElement("participants", false)
                addElement("actionid", false)
            }

    /**
     * Must list one serializer per element, in the same index order as the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            JsonArray.serializer().nullable,
            String.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): ConferenceActionMessage {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // Bit i is set once element i is read; for example, a message with only conferenceid and
        // module gives 0x1 or 0x4, which is 0x5.
        var seen = 0
        var conferenceId: String? = null
        var messageTime: Long? = null
        var module: String? = null
        var participants: JsonArray? = null
        var actionId: String? = null

        var shouldContinue = true
        while (shouldContinue) {
            // -1 means the decoder has no more elements; an index beyond 4 has no matching element
            // and throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> shouldContinue = false

                0 -> {
                    // The current value is passed as previousValue, so a repeated key is decoded
                    // again and its result replaces the earlier one.
                    conferenceId = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    seen = seen or 0x1
                }
                1 -> {
                    messageTime = composite.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), messageTime)
                    seen = seen or 0x2
                }
                2 -> {
                    module = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), module)
                    seen = seen or 0x4
                }
                3 -> {
                    participants = composite.decodeNullableSerializableElement(descriptor, 3, JsonArray.serializer(), participants)
                    seen = seen or 0x8
                }
                4 -> {
                    actionId = composite.decodeNullableSerializableElement(descriptor, 4, String.serializer(), actionId)
                    seen = seen or 0x10
                }

                else -> throw UnknownFieldException(index)
            }
        }

        composite.endStructure(descriptor)
        // This loop does not check for missing elements; the mask goes to the constructor along
        // with the decoded fields.
        return ConferenceActionMessage(seen, conferenceId, messageTime, module, participants, actionId)
    }

    override fun serialize(encoder: Encoder, value: ConferenceActionMessage) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        // Null fields are still handed to the encoder, which decides how a null element is
        // written.
        composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        composite.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.messageTime)
        composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.module)
        composite.encodeNullableSerializableElement(descriptor, 3, JsonArray.serializer(), value.participants)
        composite.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.actionId)

        composite.endStructure(descriptor)
    }
}
