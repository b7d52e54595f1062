package app.meeting.model

/**
 * @property actionUserId : unique id of primary admin that removed the user
 * @property actionUserName : name of primary admin that removed the user
 * @property primaryAdminId : unique id of primary admin of the meeting
 */
data class RemovedMemberNotifierData(
    val actionUserId: String,
    val actionUserName: String,
    val primaryAdminId: String,
)
