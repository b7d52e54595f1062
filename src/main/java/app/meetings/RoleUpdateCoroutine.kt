package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.meeting.model.ParticipantRole
import app.meetings.AssignHostRequest as RoleUpdateMessage

class RoleUpdateCoroutine(
    private val variant: Int,
    private val client: MeetingsClient,
    private val update: RoleUpdateMessage,
) {
    suspend fun run() {
        val api = client.api
        when (variant) {
            0 -> {
                val confId = update.confId!!
                val userId = update.userId!!
                // Users listed in the secondary admin list get that role, everyone else is a participant.
                val role = when {
                    // A null admin list or null userIds counts as not listed, so the user is set
                    // to participant.
                    update.secondaryAdmins?.userIds?.contains(userId) == true -> ParticipantRole.SECONDARY_ADMIN
                    else -> ParticipantRole.PARTICIPANT
                }
                withContext(Dispatchers.IO) { api.setRoles(confId, userId, role) }
            }
            else -> {
                // Any variant other than 0 makes hostId the primary admin. confId and hostId must
                // be non-null, or the !! throws before the call.
                val confId = update.confId!!
                val hostId = update.hostId!!
                withContext(Dispatchers.IO) { api.setRoles(confId, hostId, ParticipantRole.PRIMARY_ADMIN) }
            }
        }
    }
}

// The replaced-host message (AssignHostRequest) under the names the role update reads: the previous host, who
// stays a co-host when listed among the co-hosts, and the newly assigned host.
private val RoleUpdateMessage.confId get() = conferenceId
private val RoleUpdateMessage.userId get() = previousHostId
private val RoleUpdateMessage.secondaryAdmins get() = coHostsDetails
private val RoleUpdateMessage.hostId get() = assignedHostId
