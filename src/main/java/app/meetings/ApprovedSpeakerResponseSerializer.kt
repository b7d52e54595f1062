/*
 * Converts ApprovalActionMessage to and from a six-element structure through the
 * kotlinx.serialization encoder and decoder interfaces. The descriptor fixes each element's name
 * and index. Deserialize, serialize and childSerializers all rely on those same indexes. Decoding
 * reads elements in whatever order the input gives, tracks which ones arrived in a bitmask, and
 * passes that mask to the message constructor. Encoding always writes all six elements in index
 * order, nulls included.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ApprovedSpeakerResponseSerializer : GeneratedSerializer<ApprovalActionMessage> {
    /**
     * The order of the addElement calls sets the index of each name, and the count of 6 must match
     * them; reordering the calls changes which field each index reads and writes.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleApprovedSpeakerRequestResponse",
            this,
            6
        ).apply {
            // Every element is declared non-optional, but deserialize does not check for missing
            // ones itself; it reports presence through the bitmask.
            addElement("conferenceId", isOptional = false)
            addElement("messageTime", isOptional = false)
            addElement("module", isOptional = false)
            addElement("approvedUserId", isOptional = false)
            addElement("stageUserId", isOptional = false)
            addElement("actionid", isOptional = false)
        }

    override fun deserialize(decoder: Decoder): ApprovalActionMessage {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // Bit i is set when element i is decoded, so bit i equals 1 shl i; if only conferenceId
        // and module arrive, bits = 1 or 4 = 5.
        var bits = 0
        var conferenceId: String? = null
        var messageTime: Long? = null
        var module: String? = null
        var approvedUserId: String? = null
        var stageUserId: Long? = null
        var actionid: String? = null
        var more = true
        // The loop ends when decodeElementIndex returns -1, meaning the structure is done; any
        // index outside 0..5 throws UnknownFieldException.
        while (more) {
            when (val index = input.decodeElementIndex(desc)) {
                -1 -> more = false
                // Each element is decoded as nullable, so an explicit null is accepted and still
                // sets its bit; the current value is passed as the old value when a key repeats.
                0 -> { conferenceId = input.decodeNullableSerializableElement(desc, 0, String.serializer(), conferenceId); bits = bits or 1 }
                1 -> { messageTime = input.decodeNullableSerializableElement(desc, 1, Long.serializer(), messageTime); bits = bits or 2 }
                2 -> { module = input.decodeNullableSerializableElement(desc, 2, String.serializer(), module); bits = bits or 4 }
                3 -> { approvedUserId = input.decodeNullableSerializableElement(desc, 3, String.serializer(), approvedUserId); bits = bits or 8 }
                4 -> { stageUserId = input.decodeNullableSerializableElement(desc, 4, Long.serializer(), stageUserId); bits = bits or 0x10 }
                5 -> { actionid = input.decodeNullableSerializableElement(desc, 5, String.serializer(), actionid); bits = bits or 0x20 }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must be called after the loop and before the result is built.
        input.endStructure(desc)
        // The constructor takes the presence mask first, then the six decoded values in index
        // order.
        return ApprovalActionMessage(bits, conferenceId, messageTime, module, approvedUserId, stageUserId, actionid)
    }

    /**
     * The entries are nullable and in the same order and types as the descriptor's elements:
     * String, Long, String, String, Long, String.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val s = String.serializer()
        val l = Long.serializer()
        return arrayOf(s.nullable, l.nullable, s.nullable, s.nullable, l.nullable, s.nullable)
    }

    override fun serialize(encoder: Encoder, value: ApprovalActionMessage) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeNullableSerializableElement(desc, 0, String.serializer(), value.conferenceId)
        output.encodeNullableSerializableElement(desc, 1, Long.serializer(), value.messageTime)
        output.encodeNullableSerializableElement(desc, 2, String.serializer(), value.module)
        output.encodeNullableSerializableElement(desc, 3, String.serializer(), value.approvedUserId)
        // Index 4 is written from value.actionTime and index 5 from value.actionId.
        output.encodeNullableSerializableElement(desc, 4, Long.serializer(), value.actionTime)
        output.encodeNullableSerializableElement(desc, 5, String.serializer(), value.actionId)
        output.endStructure(desc)
    }
}
