package app.meetings

import kotlinx.serialization.Serializable

/**
 * Participant ACL entry.
 *
 * @property userId The user's id.
 * @property aclValue The ACL role value.
 * @property aclName The ACL role name.
 * @property skipWaitingRoom Skip waiting room, as text.
 */
@Serializable
public data class ParticipantAcl(
    val userId: String?,
    val aclValue: Int?,
    val aclName: String?,
    val skipWaitingRoom: String?,
) {
    /**
     * Omits the class name, so an entry prints as {userId=u1, aclValue=2, aclName=host,
     * skipWaitingRoom=true}.
     */
    override fun toString(): String =
        "{userId=$userId, aclValue=$aclValue, aclName=$aclName, skipWaitingRoom=$skipWaitingRoom}"
}
