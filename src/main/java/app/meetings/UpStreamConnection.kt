package app.meetings

import com.zoho.rtcp_core.rtcp.VideoSink
import app.webrtc.PayloadHolder as PeerConnectionConfig
import app.meetings.BaseMeetingsClient.Companion as LoggerProvider
import app.callback.ContentTypeException as HttpClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.meetings.MediaKind as StreamTypes
import app.meetings.StateSupplier as ClientConfig
import app.meetings.MediaDirection as StreamDirection
import app.signaling.SignalingCoroutine
import kotlinx.coroutines.coroutineScope
import app.webrtc2.IceCandidateWrapper
import app.webrtc2.ServerConfig as IceServer
import app.webrtc2.AudioSourceTrack as LocalAudioTrack
import app.webrtc2.Stream as LocalMediaStream
import app.webrtc2.LocalVideoTrack
import app.webrtc2.PeerConnectionChange as PeerConnectionState
import media.ReleasedTrackState
import org.webrtc.MediaStreamTrack
import org.webrtc.RtpParameters
import org.webrtc.RtpSender
import org.webrtc.VideoTrack
import jwt.PeerConnectionWrapper
import meeting.MeetingVideo as VideoSinkHolder
import app.holder.TaggedWrapper as TrackSenderResult
import app.meeting.model.VideoCaptureSpec as MediaCaptureOptions
import app.meeting.model.ConnectionStatus
import app.camera.pipeline.VideoFormat

/**
 * Sending side of one media kind, chosen by mediaConnectionMode. Holds the local track, the peer
 * connection and the retry state; dispose() decides which of them survive.
 */
class UpStreamConnection(
    val scope: CoroutineScope,
    val mediaConnectionMode: StreamType,
    val eventListener: CallStatsCollector?,
    val stateProvider: ClientConfig,
    val fallbackProvider: ClientConfig,
) {

    /**
     * Once set, connect() reuses or builds the peer connection directly and starts no retry job.
     */
    var retryMechanismSuccess = false
    var active = false
    var serverIndex = 0

    var statsReporter: Function3<*, *, *, *>? = null
    var peerConnection: PeerConnectionWrapper? = null
    var iceCandidates: ArrayList<IceCandidateWrapper>? = null
    var sessionId: String? = null
    var closed = false
    var stateJob: Job? = null
    var paused = false
    var mediaStream: LocalMediaStream? = null
    var localVideoTrack: LocalVideoTrack? = null
    var localAudioTrack: LocalAudioTrack? = null
    var temporalLayersEnabled = false
    var videoSinkHolder: VideoSinkHolder? = null
    var statsConfig: PeerConnectionObserver? = null
    var subCategory = ConnectionState.UNDEFINED
    var turnUsername: String? = null
    var turnPassword: String? = null
    var turnServers: List<List<String>>? = null
    var retryJob: Job? = null
    var retryMechanismInProgress = false

    /**
     * Each dispatcher runs at most one task at a time, so state, error and retry work are each
     * serialized without blocking the other two.
     */
    val stateDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val errorDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val retryDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val connectionState = MutableStateFlow(ConnectionStatus.NONE)

    // The names the local video track job uses: the local stream, and the flag it sets from its
    // mode before making the track (read when the senders are added and in the first session update).
    var capturerSession: LocalMediaStream?
        get() = mediaStream
        set(value) { mediaStream = value }
    var mute: Boolean
        get() = temporalLayersEnabled
        set(value) { temporalLayersEnabled = value }

    suspend fun createConnectionAsync(
        options: MediaCaptureOptions,
        requestTime: Long,
        restart: Boolean,
        onTrackReady: () -> Unit,
        onTrackFailed: () -> Unit,
        startMuted: Boolean
    ): VideoSinkHolder? {
        // Track setup runs on the main thread. The holder is read only after setup finishes, so
        // the result reflects it, or is null if none was set.
        withContext(Dispatchers.Main) {
            setUpLocalTracks(options, startMuted, requestTime, restart, onTrackFailed, onTrackReady)
        }
        return videoSinkHolder
    }

    fun configureSenders() {
        // Tracks are only added while the local track is alive and the peer connection is usable.
        when (mediaConnectionMode) {
            StreamType.AUDIO -> {
                // Each mode stops before touching the peer connection if its track is missing or
                // released, or the connection is closed or failed. A null peer connection passes
                // these checks and is skipped below.
                val track = localAudioTrack ?: return
                if (track.state?.value is ReleasedTrackState) return
                if (peerConnection?.connectionState() == PeerConnectionState.Closed) return
                if (peerConnection?.connectionState() == PeerConnectionState.Failed) return
            }
            StreamType.VIDEO -> {
                val track = localVideoTrack ?: return
                if (track.state?.value is ReleasedTrackState) return
                if (peerConnection?.connectionState() == PeerConnectionState.Closed) return
                if (peerConnection?.connectionState() == PeerConnectionState.Failed) return
            }
            StreamType.SCREEN_SHARE -> return
        }
        when (mediaConnectionMode) {
            StreamType.AUDIO -> {
                val connection = peerConnection
                if (connection != null) {
                    val track = localAudioTrack!!
                    connection.addTrack(track, arrayOf(mediaStream!!))
                }
            }
            StreamType.VIDEO -> {
                var result: TrackSenderResult? = null
                val connection = peerConnection
                if (connection != null) {
                    val track = localVideoTrack!!
                    result = connection.addTrack(track, arrayOf(mediaStream!!))
                }
                // result stays null without a peer connection. Three temporal layers are set on
                // the first encoding only. The parameters are edited in place and handed back,
                // because WebRTC expects setParameters to receive the object that getParameters
                // returned.
                if (temporalLayersEnabled && result != null) {
                    val sender = result.sender as RtpSender
                    val params: RtpParameters = sender.parameters
                    params.encodings[0].numTemporalLayers = 3
                    sender.setParameters(params)
                }
            }
            StreamType.SCREEN_SHARE -> {
                // No screen-share track is held by this connection.
                if (peerConnection != null) throw NullPointerException()
            }
        }
    }

    fun connect(subCategory: ConnectionState) {
        LoggerProvider.logger?.logD(
            "UpStreamConnection",
            "createConnectionWithRetry mediaConnectionMode=$mediaConnectionMode, servers=${turnServers?.get(serverIndex)} retryMechanismInProgress=$retryMechanismInProgress, retryMechanismSuccess=$retryMechanismSuccess, wmsConnected=${stateProvider()}"
        )

        // Retry already succeeded: keep any existing peer connection, then only add senders and
        // observe. This path requires the turn credentials to be set.
        if (retryMechanismSuccess) {
            this.subCategory = subCategory
            if (peerConnection == null) {
                val username = turnUsername!!
                val password = turnPassword!!
                // Only the server group at serverIndex is used, as a single IceServer entry.
                val servers = turnServers!![serverIndex]
                val iceServers = ArrayList<IceServer>()
                iceServers.add(IceServer(servers, username, password))
                val connection = PeerConnectionWrapper(PeerConnectionConfig(iceServers))
                peerConnection = connection
                connection.listener = { state -> onPeerConnectionStateChanged(state, stateProvider) }
            }
            configureSenders()
            scope.launch(Dispatchers.IO) { observeUpStream() }
            return
        }
        if (turnUsername == null || turnPassword == null || turnServers == null) {
            throw HttpClientException("Turn server details not available.", null)
        }
        retryMechanismInProgress = true
        // keepTracks=true keeps the local tracks. UNDEFINED never matches a reconnect category, so
        // any old peer connection is closed. subCategory is assigned afterwards because dispose
        // overwrites it.
        dispose(ConnectionState.UNDEFINED, true)
        this.subCategory = subCategory
        val username = turnUsername!!
        val password = turnPassword!!
        val servers = turnServers!![serverIndex]
        val iceServers = ArrayList<IceServer>()
        iceServers.add(IceServer(servers, username, password))
        val connection = PeerConnectionWrapper(PeerConnectionConfig(iceServers))
        peerConnection = connection
        connection.listener = { state -> onPeerConnectionStateChanged(state, stateProvider) }
        configureSenders()
        scope.launch(Dispatchers.IO) { observeUpStream() }
        // Cancel any earlier retry loop so only one runs at a time.
        retryJob?.cancel()
        retryJob = scope.launch(retryDispatcher) { runRetryMechanism() }
    }

    fun dispose(subCategory: ConnectionState, keepTracks: Boolean) {
        this.subCategory = subCategory
        eventListener?.onStreamDisposed(StreamDirection.UP_STREAM, StreamTypes.fromConnectionMode(mediaConnectionMode))
        // The mute detector is stopped before the holder is dropped, since nothing can reach it
        // afterwards.
        if (!keepTracks) {
            localVideoTrack?.dispose()
            localVideoTrack = null
            localAudioTrack?.dispose()
            localAudioTrack = null
            videoSinkHolder?.sink?.stopMuteDetector()
            videoSinkHolder = null
            mediaStream = null
        }
        val reconnectCategory = when (mediaConnectionMode) {
            StreamType.AUDIO -> ConnectionState.RECONNECT_AUDIO_UPSTREAM
            StreamType.VIDEO -> ConnectionState.RECONNECT_VIDEO_UPSTREAM
            StreamType.SCREEN_SHARE -> ConnectionState.RECONNECT_SCREEN_SHARE_UPSTREAM
        }
        // A reconnect of this stream keeps the peer connection alive.
        if (subCategory != reconnectCategory) {
            stateJob?.cancel()
            stateJob = null
            peerConnection?.close()
            peerConnection = null
        }
        // Candidates, session and stats are cleared on every dispose, including a reconnect that
        // keeps the peer connection.
        iceCandidates = null
        sessionId = null
        statsReporter = null
        LoggerProvider.logger?.logD(
            "UpStreamConnection",
            "Dispose mediaConnectionMode=$mediaConnectionMode, retryMechanismInProgress=$retryMechanismInProgress"
        )
    }

    /** Stops the connection for [subCategory], as dispose does without keeping the tracks. */
    fun stop(subCategory: ConnectionState) = dispose(subCategory, false)

    fun isPaused(): Boolean = paused

    fun pause() {
        when (mediaConnectionMode) {
            StreamType.AUDIO -> localAudioTrack?.setEnabled(false)
            StreamType.VIDEO -> {
                // The sink is detached before the track is disabled; resume() enables first, then
                // re-attaches.
                val holder = videoSinkHolder
                if (holder != null) {
                    val videoTrack = localVideoTrack
                    if (videoTrack != null) {
                        val sink: VideoSink = holder.sink!!
                        val track: MediaStreamTrack = videoTrack.track
                        (track as VideoTrack).removeSink(sink)
                    }
                }
                localVideoTrack?.setEnabled(false)
            }
            StreamType.SCREEN_SHARE -> Unit
        }
    }

    fun resume() {
        when (mediaConnectionMode) {
            StreamType.AUDIO -> localAudioTrack?.setEnabled(true)
            StreamType.VIDEO -> {
                localVideoTrack?.setEnabled(true)
                val holder = videoSinkHolder
                if (holder != null) {
                    localVideoTrack?.addSink(holder.sink)
                }
            }
            StreamType.SCREEN_SHARE -> Unit
        }
    }

    fun drainIceCandidates(): ArrayList<String>? {
        // null means no candidate list exists, as distinct from an empty result. The stored list
        // is emptied, so each candidate is returned once.
        val candidates = iceCandidates ?: return null
        val list = ArrayList<String>(candidates.size)
        for (c in candidates) list.add(c.sdp)
        iceCandidates?.clear()
        return list
    }

    fun isEnabled(): Boolean {
        // False whenever the track is absent; screen share always reports false.
        return when (mediaConnectionMode) {
            StreamType.AUDIO -> {
                val track = localAudioTrack
                track != null && track.track.enabled()
            }
            StreamType.VIDEO -> {
                val track = localVideoTrack
                track != null && track.track.enabled()
            }
            StreamType.SCREEN_SHARE -> false
        }
    }

    // The names SignalingCoroutine's offer and state-tracking blocks use: the local offer is held
    // in sessionId until the first candidate sends it; a RECONNECT_* sub-category is a reconnect.
    val mode get() = mediaConnectionMode
    val stateHolder get() = subCategory
    val peer get() = peerConnection
    val isReconnect get() = subCategory.name.startsWith("RECONNECT")
    var localSdp: String?
        get() = sessionId
        set(value) { sessionId = value }
    /** The gathered-candidates callback, held in statsReporter (cleared with the candidates on dispose). */
    var onIceCandidates: IceCandidateCallback?
        @Suppress("UNCHECKED_CAST") get() = statsReporter as IceCandidateCallback?
        set(value) { statsReporter = value }
    // The names the track-creating steps use: localTrack is the local stream, audioStream and
    // videoStream are its tracks.
    var localTrack: LocalMediaStream?
        get() = mediaStream
        set(value) { mediaStream = value }
    var audioStream: LocalAudioTrack?
        get() = localAudioTrack
        set(value) { localAudioTrack = value }
    var videoStream: LocalVideoTrack?
        get() = localVideoTrack
        set(value) { localVideoTrack = value }
    var candidates: ArrayList<IceCandidateWrapper>?
        get() = iceCandidates
        set(value) { iceCandidates = value }
    /** Creates, applies and sends the offer once the senders are added (SignalingCoroutine's upstream offer block). */
    suspend fun observeUpStream() = coroutineScope { SignalingCoroutine(this@UpStreamConnection, 5).invoke(this) }

    /** The retry check ten seconds on: the next TURN server, or a restart once a retry succeeded. */
    suspend fun runRetryMechanism() = coroutineScope { ReconnectTask(1, this@UpStreamConnection)(this) }

    /** True while a peer connection instance exists, as DownStreamConnection.isConnected. */
    val isConnected: Boolean
        get() = peerConnection != null
    // The readiness checks read the paused flag as the track being live.
    val isActive: Boolean get() = paused

    // The names the audio start job uses: its track (audioStream, above), its observer and the
    // start of its connection.
    var observer: PeerConnectionObserver?
        get() = statsConfig
        set(value) { statsConfig = value }
    fun start(subCategory: ConnectionState) = connect(subCategory)

    /** The peer's observer hands its events to this connection's tasks and its connection changes to the listener. */
    private var PeerConnectionWrapper.listener: ((PeerConnectionState) -> Unit)?
        get() = (store as? ConnectionStore)?.onChange
        set(value) { store = ConnectionStore(this@UpStreamConnection, 22, stateProvider, value) }

    /** A change of the peer's connection state goes to the signalling job's upstream step. */
    private fun onPeerConnectionStateChanged(state: PeerConnectionState, wmsConnected: ClientConfig) {
        scope.launch(Dispatchers.IO) { SignalingCoroutine(this@UpStreamConnection, state, null, 1).invoke(this) }
    }

    /** Stops the connection, keeping its local tracks when [keepTracks] (the meetings client's video restriction). */
    fun stop(subCategory: ConnectionState, keepTracks: Boolean) = dispose(subCategory, keepTracks)
}

// The peer connection and track calls under the names this connection uses.
private fun PeerConnectionWrapper.connectionState() = getConnectionState()
private fun PeerConnectionWrapper.addTrack(track: app.webrtc2.MediaTrack, streams: Array<LocalMediaStream>) = addTrack2(track, *streams)
private fun PeerConnectionWrapper.close() = close2()
/**
 * Makes the local video track at the capture width and frame rate of [options], its id carrying
 * [requestTime]; the track is on when [enabled] is set. [onTrackReady] runs once it is made,
 * [onTrackStopped] when its camera stops.
 */
private suspend fun UpStreamConnection.setUpLocalTracks(options: MediaCaptureOptions, enabled: Boolean, requestTime: Long, restart: Boolean, onTrackStopped: () -> Unit, onTrackReady: () -> Unit) =
    coroutineScope { CreateLocalVideoTrackCoroutine(this@setUpLocalTracks, VideoFormat(options.width, options.fps), restart, requestTime, enabled, onTrackReady, onTrackStopped)(this) }
private fun app.webrtc2.MediaTrack.dispose() { release(); state?.value = ReleasedTrackState }
private fun LocalVideoTrack.addSink(sink: VideoSink?) = addSink2(sink!!)
/** The RtpSender that addTrack2 hands back in its wrapper. */
private val TrackSenderResult.sender get() = value
private fun StreamTypes.Companion.fromConnectionMode(mode: StreamType) = of(mode)
