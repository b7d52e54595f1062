package app.meeting.model

/**
 * Represents details of a primary administrator in an RTCP meeting.
 *
 * @property userId The user ID of the primary administrator.
 * @property userName The name of the primary administrator. This can be null if the name is not set or available.
 * @property role The role of the primary administrator.
 *
 */
data class PrimaryAdminDetail(
    val userId: String,
    val userName: String?,
    val role: ParticipantRole
)
