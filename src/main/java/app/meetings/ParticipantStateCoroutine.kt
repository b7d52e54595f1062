/*
 * Two coroutines react to a user-out response, and both branch on its reason code, where 5 means
 * the user was removed. EndMeetingCoroutine ends the meeting with either a removed reason or an
 * ended reason. ParticipantStateCoroutine updates the participant data source instead: for other
 * codes it marks the user as having left, and for code 5 it clears every record of that user.
 */
package app.meetings

import app.meeting.model.MeetingEndReason
import app.meeting.model.ParticipantRole
import kotlinx.coroutines.CoroutineScope

internal class EndMeetingCoroutine(
    private val repository: MeetingsRepository,
    private val state: HandleUserOutResponse,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val reasonCode = state.reasonCode
        // Reason code 5 means the user was removed from the meeting
        val reason = if (reasonCode == null || reasonCode != 5) {
            MeetingEndReason.ENDED_FOR_YOU
        } else {
            MeetingEndReason.REMOVED_YOU
        }
        repository.endMeeting(true, reason)
    }
}

internal class ParticipantStateCoroutine(
    private val repository: MeetingsRepository,
    private val state: HandleUserOutResponse,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dataSource = repository.dataSource
        val userId = state.userId
        val conferenceId = state.conferenceId
        val reasonCode = state.reasonCode
        // A null code takes the same path as any code other than 5, so only an explicit 5 reaches
        // the removal steps below.
        if (reasonCode == null || reasonCode != 5) {
            dataSource.markParticipantLeft(conferenceId!!, userId!!)
            return
        }
        dataSource.removeParticipant(conferenceId!!, userId!!)
        dataSource.removeStreams(conferenceId, listOf(userId))
        dataSource.updateParticipantRole(state.conferenceId, state.userId, ParticipantRole.USER)
        dataSource.clearParticipant(conferenceId, userId)
    }
}
