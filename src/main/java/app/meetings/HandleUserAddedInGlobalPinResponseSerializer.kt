/*
 * Maps ConferenceUserEventPayload to and from a five-element structure: conferenceId, module,
 * userId, messageTime and actionUserId, all nullable. deserialize reads elements in whatever order
 * the decoder yields them, tracks each in a bit mask and hands the mask to the constructor
 * together with the values, with no missing-field check in this method. serialize writes all five
 * by index, nulls included, using only the built-in String and Long serializers.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object HandleUserAddedInGlobalPinResponseSerializer : GeneratedSerializer<ConferenceUserEventPayload> {
    /**
     * Descriptor indices 0..4 are shared by childSerializers, the decode branches and the encode
     * calls; messageTime sits at index 3 although it is the second value passed to the
     * constructor.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUserAddedInGlobalPinResponse", this, 5).apply {
        addElement("conferenceId", false)
        addElement("module", false)
        addElement("userId", false)
        addElement("messageTime", false)
        addElement("actionUserId", false)
    }

    /**
     * Positions line up with the descriptor: Long only at index 3 and String elsewhere, each
     * nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): ConferenceUserEventPayload {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit mask of the elements that were read
        var seen = 0
        // Every local starts null, so an element absent from the input reaches the constructor as
        // null.
        var conferenceId: Any? = null
        var hasMore: Boolean = true
        var actionUserId: Any? = null
        var messageTime: Any? = null
        var userId: Any? = null
        var module: Any? = null
        while (hasMore) {
            var decodeElementIndex: Int = beginStructure.decodeElementIndex(descriptor)
            // -1 ends the loop; indices 0..4 each store a value and set bit 1 shl index; anything
            // else throws UnknownFieldException.
            when (decodeElementIndex) {
                -1 -> {
                    hasMore = false
                }

                0 -> {
                    conferenceId = beginStructure.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    seen = seen or 1
                }

                1 -> {
                    module = beginStructure.decodeNullableSerializableElement(descriptor, 1, String.serializer(), module)
                    seen = seen or 2
                }

                2 -> {
                    userId = beginStructure.decodeNullableSerializableElement(descriptor, 2, String.serializer(), userId)
                    seen = seen or 4
                }

                3 -> {
                    messageTime = beginStructure.decodeNullableSerializableElement(descriptor, 3, Long.serializer(), messageTime)
                    seen = seen or 8
                }

                4 -> {
                    actionUserId = beginStructure.decodeNullableSerializableElement(descriptor, 4, String.serializer(), actionUserId)
                    // Example: input with only conferenceId and messageTime gives seen 0x1 or 0x8
                    // = 0x9, while all five elements give 0x1F.
                    seen = seen or 0x10
                }

                else -> {
                    throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(descriptor)
        // The constructor takes seen first, then messageTime before conferenceId, an order
        // distinct from the descriptor, so match arguments by name when editing.
        return ConferenceUserEventPayload(
            seen,
            messageTime as Long?,
            conferenceId as String?,
            module as String?,
            userId as String?,
            actionUserId as String?
        )
    }

    /**
     * Writes by descriptor index; a null property is passed to encodeNullableSerializableElement
     * rather than skipped.
     */
    override fun serialize(encoder: Encoder, value: ConferenceUserEventPayload) {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeEncoder = encoder.beginStructure(descriptor)
        beginStructure.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        beginStructure.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.module)
        beginStructure.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.userId)
        beginStructure.encodeNullableSerializableElement(descriptor, 3, Long.serializer(), value.messageTime)
        beginStructure.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.actionUserId)
        beginStructure.endStructure(descriptor)
    }
}
