/*
 * Reconnects a remote stream for a coroutine producer when that stream reports that it is not
 * connected, then waits for a sync. The stream's credentials and server list are taken from the
 * CallSession. An observer tied to this producer scope is attached, and the connection is started
 * with retries. The offer for key is then sent and the given candidates are queued.
 * ParticipantSyncSuspendLambda wraps this body in a suspend lambda with a ProducerScope receiver.
 */
package app.meetings

import app.webrtc2.IceCandidateWrapper
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ProducerScope
import app.tasks.ApiHelpers

internal suspend inline fun ProducerScope<MeetingsMediaData>.syncParticipants(
    presenter: CallSession,
    listener: ConnectionState,
    key: String,
    participants: List<IceCandidateWrapper>
) {
    val c = presenter
    // A null stream makes the comparison false, so the whole reconnect block runs only for a
    // stream that exists and reports not connected.
    if (c.thirdRemoteStream?.isConnected() == false) {
        c.thirdRemoteStream?.apply {
            turnUsername = c.userName
            turnPassword = c.sessionId
            turnServers = c.participants
        }?.apply {
            // The observer gets this producer scope, so connection events can be sent into the
            // flow that this scope feeds.
            mediaSettings = PeerConnectionObserver(this@syncParticipants, c, listener, 1)
        }?.connectWithRetry(listener)
        c.thirdRemoteStream?.sendDescription(key)
        // ArrayList copies the given list, so later changes by the caller do not alter the queued
        // candidates.
        c.thirdRemoteStream?.apply { queuedCandidates = ArrayList(participants) }
    }
    // This wait runs every time, whether or not the stream was reconnected.
    ApiHelpers.awaitSync(this)
}

/** The body above in the compiled-lambda form the screen-share offer builds its flow from (the continuation is unused). */
internal fun ParticipantSyncSuspendLambda(
    continuation: Continuation<*>?, key: String, participants: List<IceCandidateWrapper>, presenter: CallSession, listener: ConnectionState,
): suspend ProducerScope<MeetingsMediaData>.() -> Unit = { syncParticipants(presenter, listener, key, participants) }
