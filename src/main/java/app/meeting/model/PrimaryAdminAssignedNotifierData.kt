package app.meeting.model

/**
 * Represents data related to the assignment of a primary administrator in an RTCP meeting.
 *
 * @property assignedPrimaryAdmin The details of the newly assigned primary administrator.
 * @property previousPrimaryAdmin The details of the previously assigned primary administrator.
 */
data class PrimaryAdminAssignedNotifierData(
    val assignedPrimaryAdmin: PrimaryAdminDetail,
    val previousPrimaryAdmin: PrimaryAdminDetail
)
