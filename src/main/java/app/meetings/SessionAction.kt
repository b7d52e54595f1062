/*
 * Serializable action record for a conference session. Only switchToViewer may be left out of
 * decoded input, and then it defaults to false.
 */
package app.meetings

@kotlinx.serialization.Serializable
data class SessionAction(
    val conferenceId: String?,
    val sessionId: String?,
    val switchToViewer: Boolean = false,
    val messageTime: Long?,
    val actionId: String?
) {
    /**
     * The class name is omitted; only the five fields are listed, in braces.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, sessionId=$sessionId, switchToViewer=$switchToViewer, " +
            "messageTime=$messageTime, actionId=$actionId}"
}
