package app.meetings

import kotlinx.serialization.Serializable

@Serializable
internal data class ConferenceEvent(
        val conferenceId: String?,
        val module: String?,
        val userIds: List<String>?,
        private val messageTime: Long?,
        val actionUserId: String?
) {
    /**
     * Prints every field, including the private messageTime; null fields print as "null".
     */
    override fun toString(): String {
        return "{conferenceId=" +
                conferenceId +
                ", module=" +
                module +
                ", userIds=" +
                userIds +
                ", messageTime=" +
                messageTime +
                ", actionUserId=" +
                actionUserId +
                "}"
    }
}
