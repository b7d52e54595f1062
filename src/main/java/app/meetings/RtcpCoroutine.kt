/*
 * Defines thirteen suspend actions on MeetingsClient and RtcpCoroutine, a suspend function over a
 * CoroutineScope that runs one of them by its kind number. The actions end the meeting with a
 * given reason, switch layout from one specific layout, turn video status off, or run repository
 * coroutines on the IO dispatcher. Cases 0, 7 and 8 read state.meetingId with !!, so they need a
 * meeting id set beforehand. Case 9 runs case 0 again on the IO dispatcher.
 */
package app.meetings

import app.callback.ContentTypeException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.meeting.model.MeetingEndReason
import app.meeting.model.LayoutMode as LayoutType

/** Coroutine bodies run against a [MeetingsClient]. */

suspend fun MeetingsClient.rtcpCase0(): RTCPMeetingsClientResult<Any?> {
    // When socketState is true, case 0 never reaches the repository call. It closes socketGate and
    // makes sure a socket instance exists before throwing.
    if (state.socketState.value) {
        state.socketGate.value = false
        // Creates the socket instance if there is none yet; the call below always fails.
        RtcpWebSocket.instance ?: runBlocking(EmptyCoroutineContext, RtcpWebSocketLoader(2, null))
        throw ContentTypeException("RTCPWebSocket has not been initialized! Please invoke initializeWebSocketSession before invoking this API.", null)
    }
    val meetingRepository = repository
    // The !! throws NullPointerException if no meeting id is set yet.
    val meetingId = state.meetingId!!
    // The value from the IO-dispatched coroutine, created with kind 1, is wrapped by toResult into
    // the returned result.
    return MeetingsRepositoryFlows.toResult(
        withContext(Dispatchers.IO, MeetingApiCoroutine(null, meetingRepository, meetingId, 1))
    )
}

suspend fun MeetingsClient.rtcpCase1() { endMeeting(true, MeetingEndReason.REMOVED_YOU) }

suspend fun MeetingsClient.rtcpCase2() {
    // Waits 120000 ms, two minutes, then ends the meeting only if the network is still
    // disconnected, so a reconnect within that window keeps it going.
    delay(120000L)
    if (!networkMonitor.connected.value) {
        endMeeting(false, MeetingEndReason.ENDED_FOR_YOU)
    }
}

suspend fun MeetingsClient.rtcpCase3() = loadMeetingDetails()

/**
 * Switches only when the current layout is GRID. Case 6 does the same from STAGE, and neither acts
 * from any other layout.
 */
suspend fun MeetingsClient.rtcpCase4() { if (state.layout.value == LayoutType.GRID) switchLayout() }

suspend fun MeetingsClient.rtcpCase5() { updateVideoStatus(false) }

suspend fun MeetingsClient.rtcpCase6() { if (state.layout.value == LayoutType.STAGE) switchLayout() }

suspend fun MeetingsClient.rtcpCase7() {
    // Video status is turned off only while the RTC session is active, but the kind-2 request
    // below runs either way.
    if (rtcManager.isSessionActive()) updateVideoStatus(false)
    val meetingRepository = repository
    val meetingId = state.meetingId!!
    withContext(Dispatchers.IO, MeetingRequestCoroutine(null, meetingRepository, meetingId, 2, null))
}

suspend fun MeetingsClient.rtcpCase8() {
    val meetingRepository = repository
    val meetingId = state.meetingId!!
    // Uses the same request coroutine as case 7 with kind 3, with no change to video status.
    withContext(Dispatchers.IO, MeetingRequestCoroutine(null, meetingRepository, meetingId, 3, null))
}

suspend fun MeetingsClient.rtcpCase9() {
    // The result of case 0 is discarded, and its exception still propagates to the caller.
    withContext(Dispatchers.IO) { rtcpCase0() }
}

suspend fun MeetingsClient.rtcpCase10() { endMeeting(true, MeetingEndReason.ENDED_FOR_ALL) }

suspend fun MeetingsClient.rtcpCase11() { endMeeting(true, MeetingEndReason.ACTIVE_IN_ANOTHER_DEVICE) }

suspend fun MeetingsClient.rtcpCase12() { endMeeting(true, MeetingEndReason.ENDED_FOR_YOU) }

/**
 * The merged coroutine whose cases are the bodies above, as its callers build it: the case, an
 * unused continuation and the client (the meeting's network watcher launches case 2).
 */
class RtcpCoroutine(private val kind: Int, continuation: kotlin.coroutines.Continuation<*>?, private val client: MeetingsClient) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // Kinds 0 to 11 map to their cases, and any other value, including negatives, runs case
        // 12.
        when (kind) {
            0 -> client.rtcpCase0()
            1 -> client.rtcpCase1()
            2 -> client.rtcpCase2()
            3 -> client.rtcpCase3()
            4 -> client.rtcpCase4()
            5 -> client.rtcpCase5()
            6 -> client.rtcpCase6()
            7 -> client.rtcpCase7()
            8 -> client.rtcpCase8()
            9 -> client.rtcpCase9()
            10 -> client.rtcpCase10()
            11 -> client.rtcpCase11()
            else -> client.rtcpCase12()
        }
    }
}
