package app.meeting.model

/**
 * @property status : [AudioStatus] audio status
 * @property actionUserId : unique id of admin who triggered the event
 * @property actionUserName : name of admin who triggered the event
 * @property primaryAdminId : unique id of primary admin of the meeting
 */
data class AudioEnabledDisabledNotifierData(
    val status: AudioStatus,
    val actionUserId: String,
    val actionUserName: String,
    val primaryAdminId: String,
)
