package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceActionMessage(
    val conferenceId: String?, val messageTime: Long?, val module: String?,
    val participants: qa.f_2?, val actionId: String?) {

    /**
     * The log form lists fields in a different order from the constructor, with participants
     * before messageTime.
     */
    override fun toString(): String {
        return "{conferenceId=" + conferenceId + ", module=" + module + ", participants=" + participants +
            ", messageTime=" + messageTime + ", actionId=" + actionId + "}"
    }
}
