/*
 * Holds one approval action message with six nullable fields, and adds a constructor that takes a
 * mask of the elements a decoder read and throws unless all six were read.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException

@kotlinx.serialization.Serializable(with = ApprovedSpeakerResponseSerializer::class)
data class ApprovalActionMessage(

    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val approvedUserId: String?,
    val actionTime: Long?,
    val actionId: String?

) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, messageTime: Long?, module: String?, approvedUserId: String?, actionTime: Long?, actionId: String?) :
        this(conferenceId, messageTime, module, approvedUserId, actionTime, actionId) {
        // 0x3f sets bits 0 to 5, one per field; for example, a missing actionId gives seen1 =
        // 0x1f, and 0x1f and 0x3f = 0x1f, which fails the test and throws.
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, ApprovedSpeakerResponseSerializer.descriptor)
    }

    /**
     * Replaces the data class's default format with braces and name=value pairs.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, module=$module, messageTime=$messageTime, approvedUserId=$approvedUserId, actionId=$actionId}"
}
