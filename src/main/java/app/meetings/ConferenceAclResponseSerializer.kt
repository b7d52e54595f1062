/*
 * A kotlinx.serialization serializer for ConferenceMessage2 with five nullable elements: a
 * conference id, a module, an integer ACL value, a long message time and an action id. Decoding
 * reads elements in whatever order the decoder reports them and records which ones it saw in a
 * bitmask that goes to the constructor. Encoding writes all five elements in descriptor order. The
 * element indices in the descriptor, in childSerializers and in both methods must stay in step.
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

object ConferenceAclResponseSerializer : GeneratedSerializer<ConferenceMessage2> {
    /**
     * The wire names here, including "conferenceACL" and "actionid", set the element indices 0 to
     * 4. Every element is added as not optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUpdateConferenceACLResponse", this, 5).apply {
        this.addElement("conferenceId", false)
        this.addElement("module", false)
        this.addElement("conferenceACL", false)
        this.addElement("messageTime", false)
        this.addElement("actionid", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // These are in the same index order as the descriptor, and each one is nullable.
        return arrayOf(String.serializer().nullable, String.serializer().nullable, Int.serializer().nullable, Long.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): ConferenceMessage2 {
        val desc = descriptor
        val dec: CompositeDecoder = decoder.beginStructure(desc)
        // The bitmask of elements seen: 1 is conferenceId, 2 module, 4 conferenceACL, 8
        // messageTime and 16 actionid. A payload holding only conferenceId and messageTime gives 1
        // or 8 = 9.
        var index = 0
        var conferenceId: String? = null
        var module: String? = null
        var conferenceACL: Int? = null
        var messageTime: Long? = null
        var actionid: String? = null
        var localstart = true
        // The loop ends when decodeElementIndex returns -1. Any index outside 0 to 4 throws
        // UnknownFieldException.
        while (localstart) {
            val i = dec.decodeElementIndex(desc)
            when (i) {
                0 -> {
                    // The value read so far is passed in as the previous value for this element.
                    conferenceId = dec.decodeNullableSerializableElement(desc, 0, String.serializer(), conferenceId)
                    index = index or 1
                }
                1 -> {
                    module = dec.decodeNullableSerializableElement(desc, 1, String.serializer(), module)
                    index = index or 2
                }
                2 -> {
                    conferenceACL = dec.decodeNullableSerializableElement(desc, 2, Int.serializer(), conferenceACL)
                    index = index or 4
                }
                3 -> {
                    messageTime = dec.decodeNullableSerializableElement(desc, 3, Long.serializer(), messageTime)
                    index = index or 8
                }
                4 -> {
                    actionid = dec.decodeNullableSerializableElement(desc, 4, String.serializer(), actionid)
                    index = index or 16
                }
                -1 -> localstart = false
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(desc)
        // There is no missing-field check, so an absent element stays null.
        return ConferenceMessage2(index, conferenceId, module, conferenceACL, messageTime, actionid)
    }

    override fun serialize(encoder: Encoder, value: ConferenceMessage2) {
        val desc = descriptor
        val enc = encoder.beginStructure(desc)
        // Null values are also handed to the encoder, so whether a null is written depends on the
        // format.
        enc.encodeNullableSerializableElement(desc, 0, String.serializer(), value.conferenceId)
        enc.encodeNullableSerializableElement(desc, 1, String.serializer(), value.module)
        enc.encodeNullableSerializableElement(desc, 2, Int.serializer(), value.conferenceAcl)
        enc.encodeNullableSerializableElement(desc, 3, Long.serializer(), value.messageTime)
        enc.encodeNullableSerializableElement(desc, 4, String.serializer(), value.actionId)
        enc.endStructure(desc)
    }
}
