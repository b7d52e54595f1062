/*
 * Hand-written kotlinx.serialization serializer, visible only inside the module, that maps a
 * four-element structure (sessionId, conferenceId, messageTime, actionid) onto a
 * MeetingActionMessage and back. The suppression allows access to library members that are
 * normally not visible here. deserialize records each element index it reads in a bitmask and
 * passes that mask to the message's seen1 constructor. serialize and childSerializers follow the
 * descriptor's index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@InternalSerializationApi
internal object HandleInvalidParticipantResponseSerializer : GeneratedSerializer<MeetingActionMessage> {
    /**
     * Indexes 0 to 3 fix the order used by deserialize, childSerializers and serialize, and the
     * names are the wire keys, so actionid is stored as actionId.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleInvalidParticipantResponse",
        this,
        4
    ).apply {
        addElement("sessionId", isOptional = false)
        addElement("conferenceId", isOptional = false)
        addElement("messageTime", isOptional = false)
        addElement("actionid", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): MeetingActionMessage {
        val input = decoder.beginStructure(descriptor)
        // With all four elements present the mask ends as 0x0f. An element that is missing leaves
        // its bit clear, and its local stays null.
        var bitMask = 0
        var sessionId: String? = null
        var conferenceId: String? = null
        var messageTime: Long? = null
        var actionId: String? = null
        var keepGoing = true
        // The decoder chooses the element order. A repeated key replaces the earlier value, and
        // the loop ends only on DECODE_DONE.
        while (keepGoing) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> keepGoing = false
                0 -> {
                    // Decoding through the nullable path accepts an explicit null, and the bit is
                    // set anyway.
                    sessionId =
                        input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, sessionId)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    conferenceId =
                        input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, conferenceId)
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    messageTime =
                        input.decodeNullableSerializableElement(descriptor, 2, LongSerializer, messageTime)
                    bitMask = bitMask or (1 shl 2)
                }
                3 -> {
                    actionId =
                        input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, actionId)
                    bitMask = bitMask or (1 shl 3)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The named arguments follow the constructor's own order, which puts messageTime ahead of
        // sessionId, so the mapping does not depend on the descriptor's order.
        return MeetingActionMessage(
            seen1 = bitMask,
            messageTime = messageTime,
            sessionId = sessionId,
            conferenceId = conferenceId,
            actionId = actionId
        )
    }

    /**
     * Serializers are listed in descriptor index order, each in its nullable form.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable
        )
    }

    /**
     * Every element is written, null or not, so re-decoding the output sets all four bits.
     */
    override fun serialize(encoder: Encoder, value: MeetingActionMessage) {
        val output = encoder.beginStructure(descriptor)
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.sessionId)
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.conferenceId)
        output.encodeNullableSerializableElement(descriptor, 2, LongSerializer, value.messageTime)
        output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.actionId)
        output.endStructure(descriptor)
    }
}
