package app.meetings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Participant details returned by the meetings API.
 *
 * @property aclName ACL role name of the participant.
 * @property aclValue ACL role value of the participant.
 * @property dName Display name of the participant.
 * @property photoUrl URL of the participant's profile photo.
 * @property state State of the participant.
 * @property userId User id of the participant.
 * @property skipWaitingRoom Flag to skip the waiting room; false when absent.
 * @property deviceType Device type of the participant.
 */
@Serializable
public data class ParticipantResponse(
    @SerialName("aclname") val aclName: String?,
    @SerialName("aclvalue") val aclValue: Int?,
    @SerialName("dname") val dName: String?,
    @SerialName("photourl") val photoUrl: String?,
    @SerialName("state") val state: Int?,
    @SerialName("userid") val userId: String?,
    @SerialName("skipwaitingroom") val skipWaitingRoom: Boolean = false,
    @SerialName("devicetype") val deviceType: Int?,
)
