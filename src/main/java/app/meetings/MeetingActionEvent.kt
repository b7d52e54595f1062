package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class MeetingActionEvent(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val userId: String?,
    val rejectedUserIds: List<String?>?,
    val actionUserId: String?,
    val type: String?
) {
    /**
     * Prints every field; absent ones show as null, including null entries inside rejectedUserIds.
     */
    override fun toString() = "{conferenceId=${conferenceId}, messageTime=${messageTime}, module=${module}, " +
            "userId=${userId}, rejectedUserIds=${rejectedUserIds}, actionUserId=${actionUserId}, type=${type}}"
}
