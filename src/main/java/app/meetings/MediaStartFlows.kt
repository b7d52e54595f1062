package app.meetings

import app.callback.ContentTypeException as MeetingsException
import app.sdp.UnifiedPlanUtil
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

/** The session whose connections the media starts use. */
internal val MeetingsClient.mediaStats: CallSession get() = rtcManager

/** The remote candidates of a join or start response as peer connection candidates. */
internal fun List<RemoteIceCandidatesResponse>?.toIceCandidates(): List<IceCandidateWrapper>? = UnifiedPlanUtil.getIceCandidates(this)

/**
 * Starts the audio downstream with the conference's offer [sdp]: its reporter sends into the flow,
 * it connects for [config] with the session's TURN details, the server's [candidates] wait for the
 * answer, and the flow stays open until its collector stops.
 */
internal suspend fun CallSession.publishOffer(collector: FlowCollector<Any?>, sdp: String, candidates: List<IceCandidateWrapper>?, config: ConnectionState) =
    collector.emitAll(callbackFlow<Any?> {
        val downStream = firstRemoteStream ?: throw MeetingsException("Audio downstream is not created", null)
        if (downStream.connection == null) {
            downStream.turnUsername = userName
            downStream.turnPassword = sessionId
            downStream.turnServers = participants
            downStream.mediaSettings = ConnectionStateReporter(this, this@publishOffer, config)
            downStream.queuedCandidates = candidates?.let { ArrayList(it) }
            downStream.connectWithRetry(config)
            downStream.sendDescription(sdp)
        }
        awaitClose()
    })

/**
 * Starts the video upstream as the audio one starts (AudioTrackStartSuspendLambda): with its track
 * made, it connects for [config] under the video route of the observer, and the flow stays open
 * until its collector stops. Without a track it fails unless [enabled] is set, and then the flow ends.
 */
internal suspend fun CallSession.collectVideoUpstream(collector: FlowCollector<Any?>, enabled: Boolean, onStats: Any?, config: ConnectionState) =
    collector.emitAll(callbackFlow<Any?> {
        val upStream = screenStream
        if (upStream != null && upStream.videoStream != null) {
            if (upStream.peerConnection == null) {
                upStream.turnUsername = userName
                upStream.turnPassword = sessionId
                upStream.turnServers = participants
                upStream.observer = PeerConnectionObserver(this, this@collectVideoUpstream, config, 2)
                upStream.start(config)
            }
            awaitClose()
        } else if (!enabled) {
            throw MeetingsException("Video track is not created", null)
        } else {
            close()
        }
    })

/**
 * The meeting start's audio downstream (sendOffer) under the name the start response's job calls
 * it by; it runs in the client's scope on IO, and the job does not wait for it.
 */
@JvmName("sendStartOffer")
internal fun MeetingsClient.sendNotification(offerSdp: String, config: ConnectionState, candidates: List<IceCandidateWrapper>) {
    scope.launch(Dispatchers.IO) { sendOffer(offerSdp, config, candidates) }
}
