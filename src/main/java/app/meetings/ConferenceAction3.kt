package app.meetings

import kotlinx.serialization.Serializable

/**
 * An action performed in a conference.
 *
 * @property actionUserId ID of the user who performed the action.
 * @property recordingId ID of the recording involved.
 * @property conferenceId ID of the conference.
 * @property messageTime Time of the message.
 * @property reason Reason code: 1 = initiate, 2 = api_triggered, 3 = meeting_ended.
 * @property actionId ID of the action.
 */
@Serializable
data class ConferenceAction3(
    val actionUserId: String?,
    val recordingId: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val reason: Int?,
    val actionId: String?
) {
    /**
     * Replaces the data-class toString: conferenceId is printed first, and reason is printed as a
     * name where it has one.
     */
    override fun toString(): String {
        // Codes 1 to 3 print as names. Any other code prints as its number, and a null reason
        // prints "null".
        val reasonString = when (reason?.toInt()) {
            1 -> "initiate"
            2 -> "api_triggered"
            3 -> "meeting_ended"
            else -> reason.toString()
        }
        return "{" +
                "conferenceId=" + conferenceId +
                ", actionUserId=" + actionUserId +
                ", recordingId=" + recordingId +
                ", messageTime=" + messageTime +
                ", reason=" + reasonString +
                ", actionId=" + actionId +
                "}"
    }
}
