package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class AssignHostRequest(
    val previousHostId: String?, val assignedHostId: String?, val conferenceId: String?,
    val coHostsDetails: CoHostsDetails?, val messageTime: Long?, val actionId: String?) {

    /**
     * The log form puts conferenceId first, unlike the constructor order, and includes all six
     * fields.
     */
    override fun toString(): String {
        return "{conferenceId=" + conferenceId + ", previousHostId=" + previousHostId +
            ", assignedHostId=" + assignedHostId + ", coHostsDetails=" + coHostsDetails +
            ", messageTime=" + messageTime + ", actionId=" + actionId + "}"
    }
}
