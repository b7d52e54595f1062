package app.meetings

import app.meeting.model.ParticipantRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/** The meeting state the signalling events read and update: ids, the current user, admins, loading. */
class MeetingStore(@JvmField val scope: CoroutineScope) {
    @JvmField var meetingId: String? = null
    @JvmField var currentUser: MeetingUser? = null
    @JvmField val adminState = AdminState()
    @JvmField val loading = MutableStateFlow(true)
    /** The running member-details load; a new one cancels it first. */
    @JvmField var memberJob: Job? = null
    @JvmField val mediaEvent = MutableStateFlow<MediaType?>(null)
    @JvmField val refreshedMember = MutableStateFlow<String?>(null)
    @JvmField val memberNames = HashMap<String, String>()

    /** A null argument leaves that part of the current user's state as it is. */
    fun updateOwnState(audioEnabled: Boolean?, videoEnabled: Boolean?, mutedByHost: Boolean?) {
        val user = currentUser ?: return
        currentUser = user.copy(
            audioEnabled = audioEnabled ?: user.audioEnabled,
            videoEnabled = videoEnabled ?: user.videoEnabled,
            mutedByHost = mutedByHost ?: user.mutedByHost
        )
    }

    class AdminState {
        @JvmField val primaryAdminId = MutableStateFlow<String?>(null)
    }
}

/** The user of this device in the meeting. */
data class MeetingUser(
    val userId: String?,
    val name: String?,
    val role: ParticipantRole = ParticipantRole.PARTICIPANT,
    val audioRestricted: Boolean = false,
    val audioEnabled: Boolean = true,
    val videoEnabled: Boolean = true,
    val mutedByHost: Boolean = false
) {
    fun isHost() = role == ParticipantRole.PRIMARY_ADMIN
    fun isCoHost() = role == ParticipantRole.SECONDARY_ADMIN
    fun isAudioRestricted() = audioRestricted
}
