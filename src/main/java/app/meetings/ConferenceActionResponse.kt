/*
 * Holds the fields of a conference action event, such as a title change, decoded through
 * HandleUpdateConferenceTitleResponseSerializer. The seen-mask constructor rejects input that
 * lacks any of the six elements.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleUpdateConferenceTitleResponseSerializer::class)
data class ConferenceActionResponse(
    val actionUserId: String?,
    val module: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val title: String?,
    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, actionUserId: String?, module: String?, conferenceId: String?, messageTime: Long?, title: String?, actionId: String?) :
        this(actionUserId, module, conferenceId, messageTime, title, actionId) {
        // 0x3f is six low bits, one per element index, so all six are required even though every
        // property is nullable. For example, seen1 = 0x1f leaves bit 5 clear, so element 5 is
        // reported missing and this throws.
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleUpdateConferenceTitleResponseSerializer.descriptor)
    }

    /**
     * Lists conferenceId first rather than in constructor order.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, actionUserId=$actionUserId, messageTime=$messageTime, module=$module, title=$title, actionId=$actionId}"
}
