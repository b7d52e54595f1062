/*
 * Holds the five nullable fields of a cancel action message and is decoded through
 * HandleCancelledSpeakerRequestResponseSerializer. Its secondary constructor lets the decoder
 * reject input that lacks any of the five fields.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException

@kotlinx.serialization.Serializable(with = HandleCancelledSpeakerRequestResponseSerializer::class)
data class CancelActionPayload(
    val conferenceId: String?,

    val messageTime: Long?,

    val module: String?,

    val cancelledUserId: String?,

    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, conferenceId: String?, module: String?, cancelledUserId: String?, actionId: String?) :
        this(conferenceId, messageTime, module, cancelledUserId, actionId) {
        // The mask 0x1f covers bits 0 to 4, one per field. For example, seen1 = 0x0f has bit 4
        // clear, so 0x0f and 0x1f gives 0x0f and the missing-field exception is thrown.
        if (seen1 and 0x1f != 0x1f) throwMissingFieldException(seen1, 0x1f, HandleCancelledSpeakerRequestResponseSerializer.descriptor)
    }

    /**
     * Prints the fields as a key=value list in braces, with module before messageTime; null fields
     * print as null.
     */
    override fun toString(): String {
        return "{conferenceId=$conferenceId, module=$module, messageTime=$messageTime, cancelledUserId=$cancelledUserId, actionId=$actionId}"
    }
}
