/*
 * Runs one step for a downstream connection, chosen by caseId, and reads and mutates the session's
 * fields directly. Case 0 reports received frames to the tracker and, for screen share, runs a
 * follow-up step on the tracker's scope. Case 1 waits a second, passes the collected candidates'
 * sdp strings to the session callback and then clears the queue. Case 2 waits ten seconds and then
 * either rotates to the next server and disposes the connection, or launches a reconnect job. Any
 * other caseId waits two seconds and marks an inactive session as reconnecting.
 */
package app.meetings

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.meeting.model.ConnectionStatus as MeetingState
import app.util.TextCompat as TrackerRegistry

class MeetingSessionLambda(private val caseId: Int, private val session: DownStreamConnection) {

    suspend fun run() {
        when (caseId) {
            0 -> {
                // Record that frames arrived; screen share also runs a follow-up on the tracker's context
                val state = session.subCategoryState
                val tracker = TrackerRegistry.checkAndGetTracker
                if (tracker != null) {
                    val interval = tracker.database()
                    tracker.launchCollection(interval, state, ConnectionStage.INTERMEDIATE, ScreenShareDownstreamType(), FramesReceivedType("FRAMES_RECEIVED"), isCurrent = false,
                        config = null
                    )
                    val targetState = state
                    // Only screen share goes on to the follow-up step; other states stop after the
                    // frames are recorded.
                    if (targetState == ConnectionState.SCREEN_SHARE) {
                        withContext(tracker.scope) {
                            QueryLambda(tracker, targetState, 11).run()
                        }
                    }
                }
            }
            1 -> {
                // Hand the collected candidates to the callback, then reset the queue
                delay(1000L)
                val candidateQueue = session.collectedCandidates
                // If there is no queue or no callback, the candidates are not delivered, yet the
                // clear below still runs.
                if (candidateQueue != null) {
                    val callback = session.streamState
                    if (callback != null) {
                        // The list is sized to the queue and filled in queue order, so three
                        // queued candidates become three sdp strings.
                        val candidates = ArrayList<String>(candidateQueue.size)
                        for (candidate in candidateQueue) {
                            candidates.add(candidate.sdp)
                        }
                        callback.invoke(
                            candidates,
                            session.forceReconnect,
                            session.subCategoryState
                        )
                    }
                }
                // This reads the field again instead of reusing candidateQueue, so the queue the
                // session holds at this point is the one cleared.
                session.collectedCandidates?.clear()
            }
            2 -> {
                // Move on to the next server while retrying, or start a reconnect once retrying succeeded
                delay(10000L)
                // While a retry is still failing, the index advances and wraps; with three turn
                // servers, index 2 becomes 3 and resets to 0. turnServers!! throws if the list is
                // null.
                if (session.retryInProgress && !session.retrySuccess) {
                    session.serverIndex++
                    if (session.serverIndex == session.turnServers!!.size) {
                        session.serverIndex = 0
                    }
                    // The retry is flagged before the connection is disposed with UNDEFINED and
                    // the media settings are told of the disconnect.
                    session.retryPending = true
                    session.disposeConnection(ConnectionState.UNDEFINED)
                    session.mediaSettings?.onDisconnected()
                    return
                }
                // After a successful retry on an inactive session, the provider is captured first;
                // the old job is then cancelled and replaced.
                if (session.retrySuccess && !session.active) {
                    val provider = session.wmsConnectedProvider
                    session.forceReconnect = true
                    session.subCategoryJob?.cancel(null)
                    // Each StreamType maps to its own reconnect downstream state, so the when
                    // needs no else branch.
                    val newState =
                        when (session.streamType) {
                            StreamType.AUDIO -> ConnectionState.RECONNECT_AUDIO_DOWNSTREAM
                            StreamType.VIDEO -> ConnectionState.RECONNECT_VIDEO_DOWNSTREAM
                            StreamType.SCREEN_SHARE -> ConnectionState.RECONNECT_SCREEN_SHARE_DOWNSTREAM
                        }
                    session.subCategoryState = newState
                    // The new job is kept on the session so a later pass can cancel it; it runs
                    // with answerChannel as its context.
                    session.subCategoryJob = session.coroutineScope.launch(session.answerChannel) {
                        ReconnectJobLambda(session, provider).run()
                    }
                }
            }
            else -> {
                delay(2000L)
                // An active session is left untouched; only an inactive one has its published
                // state set to RECONNECTING.
                if (!session.active) {
                    session.connectionState.value = MeetingState.RECONNECTING
                }
            }
        }
    }
}

// The tracker's scope is its dispatcher, held untyped.
private suspend fun <T> withContext(context: Any?, block: suspend kotlinx.coroutines.CoroutineScope.() -> T): T =
    kotlinx.coroutines.withContext(context as kotlin.coroutines.CoroutineContext, block)

/** The tracker's step for a state, run in place: ConnectionEventContinuation [label] (11 drops the state's cached start). */
private class QueryLambda(private val tracker: app.metrics.StatsCollector, private val state: ConnectionState, private val label: Int) {
    // The continuation is cast to a suspend lambda with a receiver and invoked with this scope. A
    // wrong type throws ClassCastException, and run returns only after coroutines launched in the
    // scope finish.
    @Suppress("UNCHECKED_CAST")
    suspend fun run() = kotlinx.coroutines.coroutineScope {
        (ConnectionEventContinuation(tracker, state, null, label) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)(this)
    }
}

