package app.meetings

import app.data.MemberDefaults
import app.meeting.model.RTCPMeetingsMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

/**
 * Looks up the member [key] of the current meeting of [session2]. When the lookup
 * succeeds and yields a member, an updated copy of it is saved on the IO
 * dispatcher. Returns the lookup result.
 */
class CachedSessionSuspendLambda(
    val key: String,
    val session2: MeetingsClient
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val sManager = session2
        val repository = sManager.repository
        // meetingId must already be set, or this throws NullPointerException.
        val sId = sManager.state.meetingId!!
        val apiResult = repository.observeMember(sId, key)
        if (!apiResult.isSuccess()) {
            return apiResult
        }
        val flow = apiResult.value() as Flow<*>
        // An empty flow or a null first member skips the save, and the lookup result is returned
        // unchanged.
        val participant = flow.firstOrNull() as RTCPMeetingsMember? ?: return apiResult
        val saveRepository = sManager.repository
        // The id is read again after the suspending firstOrNull, so the save uses the meeting
        // current at that point.
        val meetingId = sManager.state.meetingId!!
        val defaultStatus = MemberDefaults.status
        val updated = RTCPMeetingsMember.copyWith(participant, 1048315)
        // Suspends until the save on the IO dispatcher completes, so the result is returned only
        // after the write.
        withContext(Dispatchers.IO, SaveMemberSuspendLambda(saveRepository, meetingId, updated))
        return apiResult
    }
}
