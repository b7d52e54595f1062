package app.meetings

import kotlinx.serialization.Serializable

/**
 * Layout switch notice: who switched the conference layout and when. Every field is nullable.
 */
@Serializable(with = MeetingLayoutSwitchResponseSerializer::class)
data class HandleLayoutSwitchResponse(
    val messageTime: Long?,
    val conferenceId: String?,
    val actionUserId: String?,
    val actionId: String?
)
