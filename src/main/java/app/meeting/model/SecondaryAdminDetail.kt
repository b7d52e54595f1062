package app.meeting.model

/**
 * @property userId : secondary admin's user id
 * @property userName : secondary admin's user name
 */
data class SecondaryAdminDetail(
    val userId: String,
    val userName: String
)
