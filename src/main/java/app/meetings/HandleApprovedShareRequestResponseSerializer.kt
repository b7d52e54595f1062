/*
 * Maps MeetingActionEvent to and from a seven-element structure of nullable values: conference and
 * user ids, module, type, message time and a list of rejected user ids. deserialize records each
 * decoded element in a bit mask and passes that mask to the MeetingActionEvent constructor instead
 * of checking for missing fields. serialize writes every element, nulls included, in descriptor
 * order. The list element's serializer comes from MeetingActionEvent.Companion.serializers at
 * index 4, shared by all three methods.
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
object HandleApprovedShareRequestResponseSerializer : GeneratedSerializer<MeetingActionEvent> {
    /**
     * Seven non-optional elements; their index order, conferenceId 0 through type 6, must match
     * the when branches, the encode calls and childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleApprovedShareRequestResponse", this, 7).apply {
        addElement("conferenceId", false)
        addElement("messageTime", false)
        addElement("module", false)
        addElement("userId", false)
        addElement("rejectedUserIds", false)
        addElement("actionUserId", false)
        addElement("type", false)
    }

    override fun deserialize(decoder: Decoder): MeetingActionEvent {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        // Index 4 of this companion array, read through .value, serializes rejectedUserIds; no
        // other entry is read in this method.
        val serializers = MeetingActionEvent.Companion.serializers
        // Bit mask of the elements that were read
        var seen = 0
        // Every local starts null, so an element missing from the input reaches the constructor as
        // null with its bit clear in seen.
        var conferenceId: Any? = null
        var actionUserId: Any? = null
        var rejectedUserIds: Any? = null
        var module: Any? = null
        var userId: Any? = null
        var type: Any? = null
        var messageTime: Any? = null
        var hasMore: Boolean = true
        while (hasMore) {
            var decodeElementIndex: Int = beginStructure.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> {
                    hasMore = false
                }

                0 -> {
                    conferenceId = beginStructure.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    seen = seen or 1
                }

                1 -> {
                    messageTime = beginStructure.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), messageTime)
                    seen = seen or 2
                }

                2 -> {
                    module = beginStructure.decodeNullableSerializableElement(descriptor, 2, String.serializer(), module)
                    seen = seen or 4
                }

                3 -> {
                    userId = beginStructure.decodeNullableSerializableElement(descriptor, 3, String.serializer(), userId)
                    seen = seen or 8
                }

                4 -> {
                    rejectedUserIds = beginStructure.decodeNullableSerializableElement(descriptor, 4, serializers[4].value, rejectedUserIds)
                    // Each element sets bit 1 shl index, so index 4 gives 0x10; an input with
                    // conferenceId, userId and type yields 0x1 or 0x8 or 0x40 = 0x49.
                    seen = seen or 0x10
                }

                5 -> {
                    actionUserId = beginStructure.decodeNullableSerializableElement(descriptor, 5, String.serializer(), actionUserId)
                    seen = seen or 0x20
                }

                6 -> {
                    type = beginStructure.decodeNullableSerializableElement(descriptor, 6, String.serializer(), type)
                    seen = seen or 0x40
                }

                else -> {
                    // Any index other than -1 and 0..6 stops decoding with UnknownFieldException.
                    throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(descriptor)
        // No throwMissingFieldException here: seen goes first in the argument list, followed by
        // the values in an order that differs from the descriptor, with messageTime before
        // conferenceId.
        return MeetingActionEvent(
            seen,
            messageTime as Long?,
            conferenceId as String?,
            module as String?,
            userId as String?,
            actionUserId as String?,
            type as String?,
            rejectedUserIds as List<String>?
        )
    }

    override fun serialize(encoder: Encoder, value: MeetingActionEvent) {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeEncoder = encoder.beginStructure(descriptor)
        // Calls follow descriptor index order 0 to 6, and each nullable value is handed to
        // encodeNullableSerializableElement even when it is null.
        val serializers = MeetingActionEvent.Companion.serializers
        beginStructure.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        beginStructure.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.messageTime)
        beginStructure.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.module)
        beginStructure.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.userId)
        beginStructure.encodeNullableSerializableElement(descriptor, 4, serializers[4].value, value.rejectedUserIds)
        beginStructure.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.actionUserId)
        beginStructure.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.type)
        beginStructure.endStructure(descriptor)
    }

    /**
     * Nullable wrappers match the nullable decode and encode calls; position 4 reuses the
     * companion list serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = MeetingActionEvent.Companion.serializers
        return arrayOf(
            String.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            serializers[4].value.nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }
}
