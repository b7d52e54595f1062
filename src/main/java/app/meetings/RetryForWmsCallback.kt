/*
 * Repeats one recovery action every five seconds while the given scope stays active. The action is
 * matched against three keys in the call state. The start key disposes the first remote
 * connection, stops the secondary stream, resets the user cache and restarts through the
 * repository. The audio and video keys tear down the matching media and call startVideoCapture
 * with that media type. An unmatched action does nothing that pass, and exceptions are logged, so
 * every path loops again.
 */
package app.meetings

import app.signaling.ErrorMapper as AppEnvironment
import app.meetings.BaseMeetingsClient.Companion as LogSinkProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.HashMap

class RetryForWmsCallback(private val action: String, private val callState: MeetingsClient) {

    suspend fun run(scope: CoroutineScope) {
        while (true) {
            // The delay comes before each pass, so the first attempt runs five seconds after run
            // starts; cancelling the coroutine makes delay throw, which ends the loop.
            delay(5000)
            // State, rtcManager and repository are read fresh on each pass, so every attempt sees
            // current values.
            val state = callState.state
            val rtcManager = callState.rtcManager
            val repository = callState.repository
            if (!scope.isActive) {
                return
            }
            try {
                if (action == state.retryStartKey) {
                    // runCatching keeps a failed disposal from skipping the rest of the restart;
                    // its result goes to handleResult instead.
                    val disposeResult = runCatching<Unit> {
                        rtcManager.firstRemoteStream?.disposeConnection(ConnectionState.UNDEFINED)
                    }
                    AppEnvironment.handleResult(disposeResult)
                    rtcManager.stopSecondaryStream()
                    state.userCache = HashMap()
                    val callId = state.callId!!
                    repository.startRetry(callId)
                    continue
                } else if (action == state.retryOfferAudioKey) {
                    val disposeResult = runCatching<Unit> {
                        rtcManager.firstRemoteStream?.disposeConnection(ConnectionState.UNDEFINED)
                    }
                    AppEnvironment.handleResult(disposeResult)
                    val callId = state.callId!!
                    // A null meetingInfo or meetingId throws here; the catch below logs it and the
                    // next pass tries again.
                    val meetingId = callState.meetingInfo?.meetingId!!
                    repository.startVideoCapture(MediaType.AUDIO, callId, meetingId)
                } else if (action == state.retryOfferVideoKey) {
                    rtcManager.stopSecondaryStream()
                    state.userCache = HashMap()
                    val callId = state.callId!!
                    val meetingId = callState.meetingInfo?.meetingId!!
                    repository.startVideoCapture(MediaType.VIDEO, callId, meetingId)
                } else {
                    continue
                }
            } catch (e: Exception) {
                LogSinkProvider.logSink?.logE(
                    "RetryForWMSCallback",
                    "crashed while retrying " + e.stackTraceToString()
                )
            }
        }
    }
}
