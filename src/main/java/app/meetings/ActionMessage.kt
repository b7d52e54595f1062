package app.meetings

import kotlinx.serialization.Serializable

/**
 * Action on a conference, with the acting user, module and message time.
 */
@Serializable
data class ActionMessage(
    val actionUserId: String?,
    val module: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val actionId: String?,
) {
    /**
     * Starts with conferenceId rather than following the property order. Null values print as
     * "null".
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, actionUserId=$actionUserId, messageTime=$messageTime, module=$module, actionId=$actionId}"
}
