package app.meetings

import app.meeting.model.DeviceType
import app.meeting.model.ParticipantRole
import app.meeting.model.ViewType
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import meeting.state.Converters

/**
 * Stores the members of a member-list event. A full list writes each listed member's row anew; a
 * partial one only adds members not stored yet. The current user ([userId]) is saved by its own
 * join event and skipped here; [added] is the added time of the rows written.
 */
class SyncMembersTask(
    continuation: Continuation<*>?,
    private val repository: RtcpMeetingsClient,
    private val meetingId: String,
    private val userId: String,
    private val members: List<*>,
    private val fullList: Boolean,
    private val notify: Boolean,
    private val added: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dao = repository.conferenceDao
        dao.transaction(false) {
            for (item in members) {
                val member = item as? ConferenceMember ?: continue
                val id = member.id ?: continue
                if (id == userId) continue
                val memberType = Converters.parseAudioState(member.memberType ?: "")
                val audioEnabled = member.audio?.muted != true
                val restricted = member.audio?.unMuteRestricted == true
                val videoEnabled = member.video?.muted != true
                if (fullList) {
                    dao.insertMember(meetingId, id, member.name, ViewType.USER, memberType, ParticipantRole.PARTICIPANT,
                        audioEnabled, restricted, false, videoEnabled, false, added, 0, 9999, null, null, null,
                        member.firstJoinedTime, member.joinedTime, null, DeviceType.UNKNOWN)
                } else {
                    dao.insertMemberIgnore(meetingId, id, member.name, ViewType.USER, memberType, ParticipantRole.PARTICIPANT,
                        audioEnabled, restricted, false, videoEnabled, false, added, null, null, null, null, DeviceType.UNKNOWN)
                }
            }
        }
    }
}
