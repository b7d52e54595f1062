package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantInfo(
    val aclName: String?,
    val aclValue: Int?,
    val dName: String?,
    val photoUrl: String?,
    val state: Int?,
    val userId: String?,
    val skipWaitingRoom: Boolean = false,
    val deviceType: Int?,
) {
    // The names the meetings client reads these by: the member's id, state code and whether it
    // skips the waiting room.
    val participantId: String? get() = userId
    val status: Int? get() = state
    val isAdmitted: Boolean get() = skipWaitingRoom

    override fun toString(): String {
        // Codes 0 to 5 print as names; any other value prints as its number, and null as null.
        val meetingState = when (state) {
            0 -> "yet_to_join"
            1 -> "joined"
            2 -> "left"
            3 -> "in_waiting_room"
            4 -> "approved"
            5 -> "rejected"
            else -> {
                state.toString()
            }
        }
        return "{aclName=$aclName, aclValue=$aclValue, dName=$dName, photoUrl=$photoUrl, state=$meetingState, userId=$userId, skipWaitingRoom=$skipWaitingRoom, deviceType=$deviceType}"
    }
}
