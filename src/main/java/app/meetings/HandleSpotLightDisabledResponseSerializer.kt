/*
 * Encodes and decodes ActionMessage as a structure of five nullable elements under a fixed serial
 * name. The descriptor fixes each element's name and index. deserialize accepts elements in
 * whatever order the decoder yields them and records each index it sees in a bitmask, which it
 * passes to ActionMessage's constructor. serialize writes all five elements in index order.
 * childSerializers must stay aligned with the same indices.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object HandleSpotLightDisabledResponseSerializer : GeneratedSerializer<ActionMessage> {
    /**
     * The element count of 5 must equal the number of addElement calls. Each element is registered
     * as not optional, and the key for actionId is "actionid".
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleSpotLightDisabledResponse", this, 5).apply {
            addElement("actionUserId", false)
            addElement("module", false)
            addElement("conferenceId", false)
            addElement("messageTime", false)
            addElement("actionid", false)
        }

    override fun deserialize(decoder: Decoder): ActionMessage {
        // Bit i is set once element i is decoded. For example, a payload holding only actionUserId
        // and messageTime gives 1 | 8 = 9.
        var seen1 = 0
        var messageTime: Long? = null
        var actionUserId: String? = null
        var module: String? = null
        var conferenceId: String? = null
        var actionId: String? = null

        decoder.decodeStructure(descriptor) {
            var index = decodeElementIndex(descriptor)
            while (index != CompositeDecoder.DECODE_DONE) {
                // Any index outside 0 to 4 throws UnknownFieldException instead of being skipped.
                when (index) {
                    0 -> {
                        actionUserId = decodeNullableSerializableElement(descriptor, 0, String.serializer(), actionUserId)
                        seen1 = seen1 or (1 shl 0)
                    }
                    1 -> {
                        module = decodeNullableSerializableElement(descriptor, 1, String.serializer(), module)
                        seen1 = seen1 or (1 shl 1)
                    }
                    2 -> {
                        conferenceId = decodeNullableSerializableElement(descriptor, 2, String.serializer(), conferenceId)
                        seen1 = seen1 or (1 shl 2)
                    }
                    3 -> {
                        messageTime = decodeNullableSerializableElement(descriptor, 3, Long.serializer(), messageTime)
                        seen1 = seen1 or (1 shl 3)
                    }
                    4 -> {
                        actionId = decodeNullableSerializableElement(descriptor, 4, String.serializer(), actionId)
                        seen1 = seen1 or (1 shl 4)
                    }
                    else -> throw UnknownFieldException(index)
                }
                index = decodeElementIndex(descriptor)
            }
        }

        // The constructor takes messageTime first, which is not descriptor order, so this argument
        // list must be kept in step with the constructor by hand.
        return ActionMessage(seen1, messageTime, actionUserId, module, conferenceId, actionId)
    }

    /**
     * Null values go through the nullable serializer instead of being skipped, so every element is
     * passed to the encoder each time.
     */
    override fun serialize(encoder: Encoder, value: ActionMessage) {
        encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.actionUserId)
            encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.module)
            encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.conferenceId)
            encodeNullableSerializableElement(descriptor, 3, Long.serializer(), value.messageTime)
            encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.actionId)
        }
    }

    /**
     * Position i serves descriptor index i, which is why Long sits at index 3 for messageTime.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Long.serializer().nullable,
        String.serializer().nullable
    )
}
