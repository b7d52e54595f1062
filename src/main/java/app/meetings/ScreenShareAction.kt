package app.meetings

import kotlinx.serialization.Serializable

/**
 * Braced key=value form; nulls print as the text null.
 */
@Serializable
data class ScreenShareAction(
    val conferenceId: String?,
    val screenSharerId: String?,
    val messageTime: Long?,
    val actionId: String?,
) {
    override fun toString(): String {
        return "{conferenceId=$conferenceId, screenSharerId=$screenSharerId, messageTime=$messageTime, actionId=$actionId}"
    }
}
