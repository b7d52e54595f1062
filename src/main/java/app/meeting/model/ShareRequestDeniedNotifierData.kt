package app.meeting.model

/**
 * @property actionUserId : admin id who denied the share screen request
 * @property actionUserName : admin name who denied the share screen request
 * @property primaryAdminId : unique id of primary admin of the meeting
 */
data class ShareRequestDeniedNotifierData(
    val actionUserId: String?,
    val actionUserName: String? = null,
    val primaryAdminId: String,
)
