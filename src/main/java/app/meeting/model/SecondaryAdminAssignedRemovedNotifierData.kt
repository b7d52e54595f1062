package app.meeting.model

/**
 * @property assignedSecondaryAdmins : [SecondaryAdminDetail] [MutableList] added as secondary admin
 * @property removedSecondaryAdmins : [SecondaryAdminDetail] [MutableList] removed as secondary admin
 * @property actionUserId : unique id of primary admin who triggered the event
 * @property actionUserName : name of primary admin who triggered the event
 * @property primaryAdminId : unique id of primary admin of the meeting
 */
data class SecondaryAdminAssignedRemovedNotifierData(
    val assignedSecondaryAdmins: MutableList<SecondaryAdminDetail>,
    val removedSecondaryAdmins: MutableList<SecondaryAdminDetail>,
    val actionUserId: String,
    val actionUserName: String,
    val primaryAdminId: String
)
