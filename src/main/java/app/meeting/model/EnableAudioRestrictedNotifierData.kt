package app.meeting.model

/**
 * @property scope : [RestrictionScope] value defining scope of restriction
 * @property actionUserId : unique id of admin who initiated the action
 * @property actionUserName : name of admin who initiated the action
 * @property primaryAdminId : unique id of primary admin of the meeting
 */
data class EnableAudioRestrictedNotifierData(
    val scope: RestrictionScope,
    val actionUserId: String?,
    val actionUserName: String? = null,
    val primaryAdminId: String,
)
