/*
 * Holds four nullable fields of a meeting action message, serialized by
 * HandleInvalidParticipantResponseSerializer; the secondary constructor takes messageTime first
 * and passes it on in primary order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleInvalidParticipantResponseSerializer::class)
internal data class MeetingActionMessage(
    val sessionId: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, sessionId: String?, conferenceId: String?, actionId: String?) :
        this(sessionId, conferenceId, messageTime, actionId) {
        // 0xf covers bits 0 to 3, one per element; seen1=0b0111 gives 7, not 15, so it throws.
        if (seen1 and 0xf != 0xf) throwMissingFieldException(seen1, 0xf, HandleInvalidParticipantResponseSerializer.descriptor)
    }

    override fun toString(): String {
        // conferenceId prints before sessionId, unlike the declaration order.
        return "{conferenceId=${this.conferenceId}, sessionId=${this.sessionId}, messageTime=${this.messageTime}, actionId=${this.actionId}}"
    }
}
