package app.meeting.model

/**
 * @property actionUserId : admin id who approved the share screen request
 * @property actionUserName : admin name who approved the share screen request
 * @property primaryAdminId : unique id of primary admin of the meeting
 */
data class ShareRequestApprovedNotifierData(
    val actionUserId: String?,
    val actionUserName: String? = null,
    val primaryAdminId: String,
)
