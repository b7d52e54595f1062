/*
 * Builds one of three flows from a MeetingsClient's queries and call state, picked by tag, and
 * wraps it in an RTCPMeetingsClientResult. Tag 0 watches the current user's meeting row, and tag 1
 * watches the participant list mapped through mapParticipants. Any other tag combines
 * participants, speakers, stage requests, requests and stage state through StageRequestsCombiner.
 * callId and userId are read with !!: for tags 0 and 1 a missing value throws out of call, while
 * in the last branch the outer runCatching catches it.
 */
package app.meetings

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class MeetingsLoader(
    val rtcpMeetingsRepository: MeetingsClient,
    // Selects which query call() loads.
    val tag: Int
) {

    fun call(): RTCPMeetingsClientResult<*> {
        val api = rtcpMeetingsRepository.api
        val conferenceData = rtcpMeetingsRepository.state
        return when (tag) {
            0 -> {
                val conferenceId = conferenceData.callId!!
                val userId = conferenceData.callInfo?.userId!!
                runCatching {
                    // mapToOneOrNull emits null while no row matches this conference and user.
                    api.meetingsQueries.getMyMeetings(conferenceId, userId)
                        .asFlow()
                        .mapToOneOrNull(Dispatchers.IO)
                }.toClientResult()
            }
            1 -> {
                val conferenceId = conferenceData.callId!!
                var result = runCatching {
                    api.meetingsQueries.getMeetingParticipants(conferenceId)
                        .asFlow()
                        .mapToList(Dispatchers.IO)
                }.toClientResult()
                if (result.isSuccess) {
                    val participants = result.data as Flow<*>
                    // Only a successful result is remapped; each list the flow emits then passes
                    // through mapParticipants.
                    result = result.withData(participants.map { rtcpMeetingsRepository.mapParticipants(it) })
                }
                result
            }
            else -> runCatching {
                val conferenceId = conferenceData.callId!!
                // The stage-request query limit is errorCode, or 7 when that is null.
                val limit = conferenceData.errorCode ?: 7
                // A failed query falls back to a flow of an empty list.
                val stageRequests = runCatching {
                    api.meetingsQueries.getStageRequests(conferenceId, limit)
                        .asFlow()
                        .mapToList(Dispatchers.IO)
                }.toClientResult().data as Flow<*>? ?: flowOf(emptyList<Any>())
                val requestsConferenceId = conferenceData.callId!!
                val requests = runCatching {
                    api.requestsQueries.getRequests(requestsConferenceId)
                        .asFlow()
                        .mapToList(Dispatchers.IO)
                }.toClientResult().data as Flow<*>? ?: flowOf(emptyList<Any>())
                // combine waits until each of the five flows has emitted once, then calls the
                // combiner with the latest values on every later emission from any of them.
                combine(
                    conferenceData.participantsState,
                    conferenceData.speakersState,
                    stageRequests,
                    requests,
                    conferenceData.stageState,
                    StageRequestsCombiner(rtcpMeetingsRepository)
                )
            }.toClientResult()
        }
    }

}
