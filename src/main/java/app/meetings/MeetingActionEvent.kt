/*
 * Holds a meeting action event with all seven fields nullable, decoded through
 * HandleApprovedShareRequestResponseSerializer. The serializer reads each element by index with
 * the matching entry of the companion's serializers array. It then calls the secondary constructor
 * with a mask of the elements it read, and that constructor maps the arguments back into primary
 * order.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The custom serializer's descriptor is also what a missing-field error reports.
 */
@Serializable(with = HandleApprovedShareRequestResponseSerializer::class)
data class MeetingActionEvent(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val userId: String?,
    val rejectedUserIds: List<String?>?,
    val actionUserId: String?,
    val type: String?
) {
    /** [seen] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, messageTime: Long?, conferenceId: String?, module: String?, userId: String?, actionUserId: String?, type: String?, rejectedUserIds: List<String?>?) :
        this(conferenceId, messageTime, module, userId, rejectedUserIds, actionUserId, type) {
        // 0x7f has one bit for each of the seven elements, so all must have been read. For
        // example, seen = 0x3f (type absent) throws, while 0x7f passes even when the values read
        // are null.
        if (seen and 0x7f != 0x7f) throwMissingFieldException(seen, 0x7f, HandleApprovedShareRequestResponseSerializer.descriptor)
    }

    /**
     * Each serializer is built lazily on first use; index 4 is the only non-string-like entry
     * besides index 1's Long.
     */
    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { String.serializer() },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    override fun toString() = "{conferenceId=${conferenceId}, messageTime=${messageTime}, module=${module}, " +
            "userId=${userId}, rejectedUserIds=${rejectedUserIds}, actionUserId=${actionUserId}, type=${type}}"
}
