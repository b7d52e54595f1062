/*
 * Joins the current conference. It reports local audio and screen-share state to metrics, then
 * connects WMS on the IO dispatcher. Only after that succeeds does it send the join request, or
 * build an authorization error locally when a lobby blocks the member. A failure records metrics
 * and cancels pending offer retries; success marks the member joined and calls finishConnection.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.callback.ContentTypeException as MeetingException
import app.meeting.model.ConnectionStatus as ConnectionStateValue
import app.meeting.model.RequestStatus as UserState

internal suspend fun MeetingsClient.joinMeeting(): ApiResult<Unit> {
    EventLogger.logEvent(EventCategory.JOIN_API, EventSubCategory.SUB_CATEGORY_START)

    MeetingMetrics.sendEvent(
        state = ConnectionState.JOIN_MEETING,
        stage = ConnectionStage.INTERMEDIATE,
        action = if (rtcManager.isMainStreamActive()) AudioInputUnmuteAction() else AudioInputMuteUpstream()
    )
    MeetingMetrics.sendEvent(
        state = ConnectionState.JOIN_MEETING,
        stage = ConnectionStage.INTERMEDIATE,
        action = if (rtcManager.isScreenShareActive()) VideoInputUnmuteAction() else VideoInputMuteSignal()
    )
    MeetingMetrics.sendEvent(state = ConnectionState.JOIN_MEETING, stage = ConnectionStage.INITIATED)

    var result: ApiResult<Unit> = withContext(Dispatchers.IO) { connectWms() }
    if (result.isSuccess()) {
        val category = MeetingMetrics.getCategoryKey(ConnectionState.JOIN_MEETING)
        var unauthorized = false
        val callInfo = state.callInfo
        // The lobby check runs only when lobby is enabled; otherwise unauthorized stays false.
        if (callInfo != null && callInfo.isLobbyEnabled()) {
            // bit 18 of the ACL value
            val lobbyBypass = state.callInfo?.let { info ->
                (info.aclValue.flow.value as Int?)?.let { it shr 18 and 1 }
            }
            // Example: an ACL value of 262144 (only bit 18 set) gives 1 and skips the check. A
            // null ACL value gives null, so the member must then be able to join directly or have
            // ALLOWED access.
            if (lobbyBypass != 1) {
                val currentCallInfo = state.callInfo
                unauthorized = (currentCallInfo == null || !currentCallInfo.canJoinDirectly) &&
                    state.accessState.flow.value != UserState.ALLOWED
            }
        }

        val joinResult: ApiResult<Unit> = if (unauthorized) {
            // No network call is made on this path; the error carries the trimmed exception
            // message and the exception itself.
            val exception: Throwable = MeetingException("un authorized join request", null)
            ApiResult(RTCPMeetingsClientResult.Error(null, null, exception.message?.trim(), null, exception))
        } else {
            state.connectionState = ConnectionStateValue.CONNECTING
            withContext(Dispatchers.IO) { sendJoinRequest(category) }
        }
        result = result.combine(joinResult)
    }

    val finalResult = result.normalized()
    if (!finalResult.isSuccess()) {
        val error = finalResult.error as RTCPMeetingsClientResult.Error
        // Code 2004 copies the current meetingInfo into the cached value before the failure is
        // recorded.
        if (error.code == 2004) {
            state.meetingInfoCached.setValue(state.meetingInfo)
        }

        // Lookup by key means nothing happens when no retry is active for that media.
        state.activeGreenRooms[state.retryOfferAudioKey]?.cancel(null)
        state.activeGreenRooms[state.retryOfferVideoKey]?.cancel(null)

        MeetingMetrics.recordFailure(state = ConnectionState.JOIN_MEETING, error = error)
    }
    if (finalResult.isSuccess()) {
        state.joinedState.setValue(true)
        // The member is in the conference: its media toggles go to the server from now on.
        finishConnection()
        EventLogger.logEvent(EventCategory.JOIN_API, EventSubCategory.SUB_CATEGORY_END)
        EventLogger.logEvent(
            category = EventCategory.WMS_CALLBACK,
            subCategory = EventSubCategory.SUB_CATEGORY_START,
            subCategoryIdentifier = "HANDLE_OFFER_SDP"
        )
    }
    return finalResult
}

