package app.meetings

import app.meeting.model.ViewType
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A member-table change for one member of [meetingId]; [kind] 8 removes the member's rows (its
 * own view and its screen share).
 */
class MediaRepositoryTask(
    continuation: Continuation<*>?,
    private val repository: RtcpMeetingsClient,
    private val meetingId: String,
    private val kind: Int,
    private val userId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val id = userId ?: return
        if (kind == 8) {
            repository.conferenceDao.deleteMember(meetingId, id, ViewType.USER)
            repository.conferenceDao.deleteMember(meetingId, id, ViewType.SCREEN_SHARE)
        }
    }
}
