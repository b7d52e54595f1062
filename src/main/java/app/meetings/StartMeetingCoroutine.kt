package app.meetings

import app.meetings.EventLogger as FlowLogger
import app.meetings.MeetingsClient as MeetingInfoHolder
import app.util.TextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.meetings.EventCategory

/**
 * Builds the block that starts a meeting: it records the start events, calls the start API,
 * continues with the started meeting on success and cancels the pending job on failure.
 */
internal fun startMeetingBlock(
    meetingId: String,
    holder: MeetingInfoHolder
): suspend CoroutineScope.() -> RTCPMeetingsClientResult<Unit> = {
    FlowLogger.logFlow(EventCategory.START_API, EventSubCategory.SUB_CATEGORY_START)
    val start = ConnectionState.START_MEETING
    val intermediate = ConnectionStage.INTERMEDIATE
    TextCompat.sendEvent(
        start,
        intermediate,
        if (holder.wmsManager.isAudioEnabled()) AudioInputUnmuteAction() else AudioInputMuteUpstream()
    )
    TextCompat.sendEvent(
        start,
        intermediate,
        if (holder.wmsManager.isVideoEnabled()) VideoInputUnmuteAction() else VideoInputMuteSignal()
    )
    TextCompat.sendEvent(start, ConnectionStage.INITIATED)
    var result = withContext(Dispatchers.IO) { holder.requestStartMeeting() }
    if (result.isSuccess) {
        // This runs only when the start request succeeded, and sets the current conference before
        // the join call.
        holder.setCurrentConference(holder.callStateHolder.conferenceId)
        val startTime = TextCompat.getEventStartTime(ConnectionState.START_MEETING)
        // Join is attempted only after a successful start, and its result is combined into the
        // start result.
        result = result.combine(withContext(Dispatchers.IO) { holder.joinStartedMeeting(meetingId, startTime) })
    }
    val finalResult = normalizeResult(result)
    if (!finalResult.isSuccess) {
        // A failed normalized result must hold an RTCPMeetingsClientResult.Error. Any other type
        // makes this cast throw.
        val error = finalResult.errorOrNull() as RTCPMeetingsClientResult.Error
        val callState = holder.callStateHolder
        // Cancels the job keyed by the current conference id, if there is one.
        callState.jobs[callState.conferenceId]?.cancel()
        TextCompat.logError(ConnectionState.START_MEETING, error)
    }
    if (finalResult.isSuccess) {
        // The host is in its meeting once the conference is initiated, as a join marks it.
        holder.callStateHolder.joinedState.setValue(true)
        holder.finishConnection()
        // The start API end and the wait for the WMS conference-start callback are logged only on
        // success.
        FlowLogger.logFlow(EventCategory.START_API, EventSubCategory.SUB_CATEGORY_END)
        FlowLogger.logFlow(EventCategory.WMS_CALLBACK, EventSubCategory.SUB_CATEGORY_START, "HANDLE_CONFERENCE_START")
    }
    finalResult
}
