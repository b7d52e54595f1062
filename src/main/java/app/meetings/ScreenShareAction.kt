/*
 * Holds one screen-share notice (conference, sharer, message time, action id).
 * HandleScreenShareEndResponseSerializer decodes it through the seen-mask constructor, and
 * updateScreenSharer's flow emits it.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleScreenShareEndResponseSerializer::class)
data class ScreenShareAction(
    val conferenceId: String?,
    val screenSharerId: String?,
    val messageTime: Long?,
    val actionId: String?,
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, conferenceId: String?, screenSharerId: String?, actionId: String?) :
        this(conferenceId, screenSharerId, messageTime, actionId) {
        // 0xf sets the four low bits, one per element. A mask of 0b0111 means the fourth element
        // was never read, so decoding fails.
        if (seen1 and 0xf != 0xf) throwMissingFieldException(seen1, 0xf, HandleScreenShareEndResponseSerializer.descriptor)
    }

    override fun toString(): String {
        return "{conferenceId=$conferenceId, screenSharerId=$screenSharerId, messageTime=$messageTime, actionId=$actionId}"
    }
}
