/*
 * Holds one conference access-control message whose fields are all nullable and whose encoding and
 * decoding go through ConferenceAclResponseSerializer. The extra constructor accepts the decoder's
 * bitmask of read elements and refuses to build the object unless all five were read.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = ConferenceAclResponseSerializer::class)
data class ConferenceMessage2(
    val conferenceId: String?,
    val module: String?,
    val conferenceAcl: Int?,
    val messageTime: Long?,
    val actionId: String?,
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, module: String?, conferenceAcl: Int?, messageTime: Long?, actionId: String?) :
        this(conferenceId, module, conferenceAcl, messageTime, actionId) {
        // 0x1f is the low five bits, one per element, so any unread element fails, even one whose
        // value would be null: a seen1 of 0x0f, with actionId unread, throws the missing-field
        // exception.
        if (seen1 and 0x1f != 0x1f) throwMissingFieldException(seen1, 0x1f, ConferenceAclResponseSerializer.descriptor)
    }

    override fun toString(): String =
        "{conferenceId=$conferenceId, module=$module, conferenceACL=$conferenceAcl, messageTime=$messageTime, actionId=$actionId}"
}
