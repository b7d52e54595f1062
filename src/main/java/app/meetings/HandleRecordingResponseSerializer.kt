/*
 * Reads and writes ConferenceAction3 as a structure of six elements, each nullable but required to
 * be present. Decoding loops over element indexes, keeps the latest value of each and sets one
 * mask bit per element seen. It then hands the values and mask to the ConferenceAction3
 * constructor, while encoding always writes all six in descriptor order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object HandleRecordingResponseSerializer : GeneratedSerializer<ConferenceAction3> {
    /**
     * Element order here fixes the indexes used by childSerializers, the decode branches and
     * serialize; the wire key for the last element is actionid in lower case, while the property
     * read in serialize is actionId.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleRecordingResponse", this, 6).apply {
        addElement("actionUserId", false)
        addElement("recordingId", false)
        addElement("conferenceId", false)
        addElement("messageTime", false)
        addElement("reason", false)
        addElement("actionid", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries are nullable forms at the same indexes, with reason as Int and messageTime as
        // Long.
        return arrayOf<KSerializer<*>>(String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, Long.serializer().nullable, Int.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): ConferenceAction3 {
        val desc: SerialDescriptor = this.descriptor
        val decode: CompositeDecoder = decoder.beginStructure(desc)

        var actionUserId: String? = null
        var recordingId: String? = null
        var conferenceId: String? = null
        var messageTime: Long? = null
        var reason: Int? = null
        var actionid: String? = null
        var decoding = true
        var bitMask0 = 0
        // Element i sets bit 1 shl i, so input holding only actionUserId and reason ends with mask
        // 0x1 or 0x10, that is 0x11, and an element present with a null value still sets its bit.
        // A repeated key is decoded again with the prior value passed in, and any index other than
        // -1 to 5 throws.
        while (decoding) {
            when (val index = decode.decodeElementIndex(desc)) {
                -1 -> {
                    decoding = false
                }
                0 -> {
                    actionUserId = decode.decodeNullableSerializableElement(desc, 0, String.serializer(), actionUserId)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    recordingId = decode.decodeNullableSerializableElement(desc, 1, String.serializer(), recordingId)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    conferenceId = decode.decodeNullableSerializableElement(desc, 2, String.serializer(), conferenceId)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    messageTime = decode.decodeNullableSerializableElement(desc, 3, Long.serializer(), messageTime)
                    bitMask0 = bitMask0 or 0x8
                }
                4 -> {
                    reason = (decode.decodeNullableSerializableElement(desc, 4, Int.serializer(), reason))
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    actionid = (decode.decodeNullableSerializableElement(desc, 5, String.serializer(), actionid))
                    bitMask0 = bitMask0 or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        decode.endStructure(desc)
        // Arguments follow the constructor's own order, starting with reason and messageTime, not
        // the descriptor's.
        return ConferenceAction3(bitMask0, reason, messageTime, actionUserId, recordingId, conferenceId, actionid)
    }

    /**
     * Every element is passed to the encoder, null or not, in index order 0 to 5.
     */
    override fun serialize(encoder: Encoder, value: ConferenceAction3) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeNullableSerializableElement(desc, 0, String.serializer(), value.actionUserId)
        output.encodeNullableSerializableElement(desc, 1, String.serializer(), value.recordingId)
        output.encodeNullableSerializableElement(desc, 2, String.serializer(), value.conferenceId)
        output.encodeNullableSerializableElement(desc, 3, Long.serializer(), value.messageTime)
        output.encodeNullableSerializableElement(desc, 4, Int.serializer(), value.reason)
        output.encodeNullableSerializableElement(desc, 5, String.serializer(), value.actionId)
        output.endStructure(desc)
    }
}
