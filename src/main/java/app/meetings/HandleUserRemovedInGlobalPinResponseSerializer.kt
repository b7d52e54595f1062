/*
 * Reads and writes a ConferenceUserEventPayload as a structure of five nullable elements:
 * conferenceId, module, userId, messageTime and actionUserId. The descriptor, childSerializers,
 * deserialize and serialize all use the same index for each element, 0 to 4, so a change in one
 * list has to be made in all four. deserialize loops over the elements in whatever order the input
 * holds them. It builds the payload from those values plus a bit mask of the elements it saw.
 * serialize writes all five in index order.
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
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for [ConferenceUserEventPayload]. */
@OptIn(InternalSerializationApi::class)
object HandleUserRemovedInGlobalPinResponseSerializer : GeneratedSerializer<ConferenceUserEventPayload> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUserRemovedInGlobalPinResponse",
        this,
        5
    ).apply {
        // All five are added as non-optional elements, and the order of these calls fixes the
        // index that every decode and encode call below uses.
        addElement("conferenceId", false)
        addElement("module", false)
        addElement("userId", false)
        addElement("messageTime", false)
        addElement("actionUserId", false)
    }

    /**
     * One entry per element in the same order; every entry is nullable, and messageTime is the
     * only Long.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Long.serializer().nullable,
        String.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): ConferenceUserEventPayload {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        // Bit n is set when element n is read: conferenceId 1, module 2, userId 4, messageTime 8,
        // actionUserId 16. For example, input with only conferenceId and messageTime gives 1 or 8
        // = 9.
        var mask = 0
        var conferenceId: String? = null
        var module: String? = null
        var userId: String? = null
        var messageTime: Long? = null
        var actionUserId: String? = null
        var keepDecoding = true
        while (keepDecoding) {
            // decodeElementIndex returns the next element's index in input order, or DECODE_DONE
            // at the end; any index outside 0 to 4 throws UnknownFieldException.
            when (val idx = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> keepDecoding = false
                0 -> {
                    conferenceId = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    mask = mask or 1
                }
                1 -> {
                    module = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), module)
                    mask = mask or 2
                }
                2 -> {
                    userId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), userId)
                    mask = mask or 4
                }
                3 -> {
                    messageTime = composite.decodeNullableSerializableElement(descriptor, 3, Long.serializer(), messageTime)
                    mask = mask or 8
                }
                4 -> {
                    actionUserId = composite.decodeNullableSerializableElement(descriptor, 4, String.serializer(), actionUserId)
                    mask = mask or 16
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        composite.endStructure(descriptor)
        // The constructor gets the mask as seen1 and the values by name, so the argument order
        // here can differ from the element order without effect.
        return ConferenceUserEventPayload(
            seen1 = mask,
            messageTime = messageTime,
            conferenceId = conferenceId,
            module = module,
            userId = userId,
            actionUserId = actionUserId
        )
    }

    override fun serialize(encoder: Encoder, value: ConferenceUserEventPayload) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.module)
        composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.userId)
        composite.encodeNullableSerializableElement(descriptor, 3, Long.serializer(), value.messageTime)
        composite.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.actionUserId)
        composite.endStructure(descriptor)
    }
}
