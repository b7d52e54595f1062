/*
 * A serializable conference message carrying a list of user ids, decoded by the serializer named
 * in the annotation. The masked constructor checks that the decoder read every element. The
 * companion lists one element serializer per descriptor index so the serializer can fetch them
 * lazily.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleUpdateGlobalPinResponseSerializer::class)
internal data class ConferenceEvent(
        val conferenceId: String?,
        val module: String?,
        val userIds: List<String>?,
        val messageTime: Long?,
        val actionUserId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, module: String?, userIds: List<String>?, messageTime: Long?, actionUserId: String?) :
        this(conferenceId, module, userIds, messageTime, actionUserId) {
        // 0x1f covers bits 0 to 4, so all five elements must be present even though each property
        // is nullable. For example, seen1 = 0x0f, with bit 4 clear, throws.
        if (seen1 and 0x1f != 0x1f) throwMissingFieldException(seen1, 0x1f, HandleUpdateGlobalPinResponseSerializer.descriptor)
    }

    /**
     * Each array entry is lazy, so its serializer is built only when first read. The cast to
     * KSerializer<Any> means a caller must use the right index for each element: index 2 is the
     * list of strings and index 3 the Long.
     */
    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        fun childSerializers(): Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { Long.serializer() },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    /**
     * Fields print in declaration order, and nulls print as the text null.
     */
    override fun toString(): String {
        return "{conferenceId=" +
                conferenceId +
                ", module=" +
                module +
                ", userIds=" +
                userIds +
                ", messageTime=" +
                messageTime +
                ", actionUserId=" +
                actionUserId +
                "}"
    }
}
