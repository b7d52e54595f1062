/*
 * Exposes meeting data and connection states as flows wrapped in RTCPMeetingsClientResult.
 * fetchMeetingData fetches the conference for the current call on Dispatchers.IO. getStreamForType
 * picks one stream from the client's rtcManager by connection type and exposes its connection
 * state. In both methods, failures inside runCatching become a failed result instead of an
 * exception.
 */
package app.meetings

import app.meeting.model.ConnectionStatus as ErrorType
import app.meeting.model.MediaConnectionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import app.meeting.model.RTCPMeetingsMember

/**
 * Stream access for the meeting client
 */
class MeetingStreamAccessor(private val repository: MeetingsClient) {

    /**
     * callId and userId are dereferenced with !! before runCatching, so a missing call or user
     * throws to the caller rather than producing a failed result.
     */
    fun fetchMeetingData(): RTCPMeetingsClientResult<Flow<RTCPMeetingsMember?>> {
        val api = repository.api
        val state = repository.state
        val conferenceId = state.callId!!
        val userId = state.callInfo?.userId!!
        return runCatching {
            val service = api.service
            val fetchConference = { service.getConference(conferenceId, userId) }
            // asFlow on the lambda gives a single-value flow; the lambda calls getConference once
            // per collection, and flowOn makes that call run on Dispatchers.IO.
            fetchConference.asFlow().flowOn(Dispatchers.IO)
        }.toClientResult()
    }


    fun getStreamForType(streamType: MediaConnectionType): RTCPMeetingsClientResult<Flow<ErrorType>> {
        val rtcManager = repository.rtcManager
        return runCatching {
            // asStateFlow exposes a read-only view of the stream's connection state; if the chosen
            // stream or its state is null, the elvis fallback returns a one-value flow of
            // ErrorType.NONE.
            when (streamType) {
                MediaConnectionType.AUDIO_UP_STREAM -> rtcManager.mainStream?.connectionState?.asStateFlow()
                MediaConnectionType.VIDEO_UP_STREAM -> rtcManager.screenStream?.connectionState?.asStateFlow()
                MediaConnectionType.SCREEN_SHARE_UP_STREAM -> rtcManager.audioStream?.connectionState?.asStateFlow()
                MediaConnectionType.AUDIO_DOWN_STREAM -> rtcManager.firstRemoteStream?.connectionState?.asStateFlow()
                MediaConnectionType.VIDEO_DOWN_STREAM -> rtcManager.secondRemoteStream?.connectionState?.asStateFlow()
                MediaConnectionType.SCREEN_SHARE_DOWN_STREAM -> rtcManager.thirdRemoteStream?.connectionState?.asStateFlow()
                MediaConnectionType.DATA_CHANNEL -> rtcManager.mediaStream?.connectionState?.asStateFlow()
            } ?: flowOf(ErrorType.NONE)
        }.toClientResult()
    }
}
