package app.meetings

import kotlinx.serialization.Serializable

@Serializable
internal data class ConferenceActionEvent(
        val actionUserId: String?,
        val module: String?,
        val conferenceId: String?,
        private val messageTime: Long?,
        val restrictSpeakersVideo: Boolean = false,
        val actionId: String?
) {
    /**
     * Field order here differs from the declaration, with conferenceId first.
     */
    override fun toString(): String {
        return "{conferenceId=" +
                conferenceId +
                ", actionUserId=" +
                actionUserId +
                ", messageTime=" +
                messageTime +
                ", module=" +
                module +
                ", restrictSpeakersVideo=" +
                restrictSpeakersVideo +
                ", actionId=" +
                actionId +
                "}"
    }
}
