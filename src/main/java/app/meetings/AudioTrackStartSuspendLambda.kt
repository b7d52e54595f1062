package app.meetings

import app.callback.ContentTypeException as MeetingsException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.coroutines.Continuation

/**
 * Configures and starts the main stream of [peerState] once its audio stream
 * exists, then waits until the producer scope is closed. Without an audio
 * stream it fails unless [participants] is set, and then the flow ends.
 */
class AudioTrackStartSuspendLambda(
    val peerState: CallSession,
    val participants: Boolean,
    val statsConfig: ConnectionState
) : suspend (ProducerScope<Any?>) -> Unit {
    /** The compiled-lambda form its collectors build; the continuation is not kept. */
    constructor(peerState: CallSession, participants: Boolean, statsConfig: ConnectionState, continuation: Continuation<*>?) :
        this(peerState, participants, statsConfig)

    override suspend fun invoke(scope: ProducerScope<Any?>) {
        val callSession = this@AudioTrackStartSuspendLambda.peerState
        val streamManager = callSession.mainStream
        // Both the main stream and its audio stream must exist before anything is started.
        if (streamManager != null && streamManager.audioStream != null) {
            // Configuration and start run only when no peer connection exists yet. In either case
            // the call then waits below.
            if (streamManager.peerConnection == null) {
                val myUserName = callSession.userName
                val mySdk = callSession.sessionId
                val remoteSdk = callSession.participants
                streamManager.turnUsername = myUserName
                streamManager.turnPassword = mySdk
                streamManager.turnServers = remoteSdk
                val config = this@AudioTrackStartSuspendLambda.statsConfig
                streamManager.observer = PeerConnectionObserver(scope, callSession, config, 0)
                streamManager.start(config)
            }
            // Suspends until the producer scope is closed or cancelled. The observer holds this
            // same scope.
            scope.awaitClose()
        } else if (!participants) {
            throw MeetingsException("Audio track is not created", null)
        } else {
            scope.close()
        }
    }
}
