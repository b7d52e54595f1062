package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceActionResponse(
    val actionUserId: String?,
    val module: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val title: String?,
    val actionId: String?
) {
    /**
     * This string puts conferenceId first, not in constructor order.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, actionUserId=$actionUserId, messageTime=$messageTime, module=$module, title=$title, actionId=$actionId}"
}
