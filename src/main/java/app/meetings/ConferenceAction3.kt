package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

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
@Serializable(with = HandleRecordingResponseSerializer::class)
data class ConferenceAction3(
    val actionUserId: String?,
    val recordingId: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val reason: Int?,
    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, reason: Int?, messageTime: Long?, actionUserId: String?, recordingId: String?, conferenceId: String?, actionId: String?) :
        this(actionUserId, recordingId, conferenceId, messageTime, reason, actionId) {
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleRecordingResponseSerializer.descriptor)
    }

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
