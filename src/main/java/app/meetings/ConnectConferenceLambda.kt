/*
 * Starts connecting the client's current call to a conference. It marks the state CONNECTING,
 * gathers stream, peer and grid-view flags from the session, runs the repository start call on the
 * IO dispatcher and maps the result to a client result.
 */
package app.meetings

import app.meeting.model.ConnectionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.meetings.MeetingsClient
import app.meetings.RTCPMeetingsClientResult as MeetingsClientResult

internal suspend fun connectConference(session: MeetingsClient, conferenceId: String, timestamp: Long?): MeetingsClientResult<Unit> {
    val state = session.state
    val rtcManager = session.rtcManager
    state.connectionState = ConnectionStatus.CONNECTING
    val repo = session.repository
    // callId and meetingInfo.sessionId must both be set before calling. Otherwise a !! throws
    // after the state has already been set to CONNECTING.
    val streamId = state.callId!!
    val isVideoEnabled = rtcManager.isMainStreamActive()
    val isScreenShareEnabled = rtcManager.isScreenShareActive()
    val peerId = session.meetingInfo?.sessionId!!
    val connectionInfo = state.pendingState
    val gridSettings = state.callInfo?.dispatcher
    // Grid mode needs both dispatcher flags to be true. A null dispatcher makes all three flags
    // false.
    val gridEnabled = gridSettings?.defaultGridEnabled == true && gridSettings.gridSubscriberEnabled == true
    val gridSubscriber = gridSettings?.gridSubscriberEnabled == true
    val csrcProfile = gridSettings?.csrcProfilePicEnabled == true
    val result = withContext(Dispatchers.IO) {
        repo.startMeetingCoroutine2(streamId, conferenceId, isVideoEnabled, isScreenShareEnabled, peerId, connectionInfo, "", timestamp, gridEnabled, gridSubscriber, csrcProfile)
    }
    return MeetingsRepositoryFlows.map(result)
}
