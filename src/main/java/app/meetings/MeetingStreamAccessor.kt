package app.meetings

import app.meeting.model.ErrorType
import app.meeting.model.StreamType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

/**
 * Stream access for the meeting client
 */
class MeetingStreamAccessor(private val repository: MeetingsClient) {

    /**
     * callId and userId are unwrapped with !! before runCatching, so if either is missing this
     * throws instead of returning a failed ApiResult.
     */
    fun fetchMeetingData(): RTCPMeetingsClientResult<Flow<Meeting?>> {
        val api = repository.api
        val state = repository.state
        val conferenceId = state.callId!!
        val userId = state.callInfo?.userId!!
        return runCatching {
            val service = api.service
            val fetchConference = { service.getConference(conferenceId, userId) }
            // asFlow on a lambda calls it once per collection and emits its result. Nothing is
            // fetched here, and flowOn moves that call to the IO dispatcher.
            fetchConference.asFlow().flowOn(Dispatchers.IO)
        }.toClientResult()
    }


    fun getStreamForType(streamType: StreamType): RTCPMeetingsClientResult<Flow<ErrorType>> {
        val rtcManager = repository.rtcManager
        return runCatching {
            when (streamType) {
                StreamType.MAIN -> rtcManager.mainStream?.connectionState?.asStateFlow()
                StreamType.SCREEN -> rtcManager.screenStream?.connectionState?.asStateFlow()
                StreamType.AUDIO -> rtcManager.audioStream?.connectionState?.asStateFlow()
                StreamType.FIRST_REMOTE -> rtcManager.firstRemoteStream?.connectionState?.asStateFlow()
                StreamType.SECOND_REMOTE -> rtcManager.secondRemoteStream?.connectionState?.asStateFlow()
                StreamType.THIRD_REMOTE -> rtcManager.thirdRemoteStream?.connectionState?.asStateFlow()
                StreamType.MEDIA -> rtcManager.mediaStream?.connectionState?.asStateFlow()
            } ?: flowOf(ErrorType.NONE)
        }.toClientResult()
    }
}
