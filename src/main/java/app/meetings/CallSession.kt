package app.meetings

import app.meeting.model.VideoCaptureSpec as PipelineConfig
import kotlinx.coroutines.CoroutineScope
import meeting.MeetingVideo as StreamResult
import app.meeting.model.TrackConfig
import crypto.sign.SignerConfig as Callbacks
import app.ui.dispatch.DispatchingFunction3
import app.meetings.IceCandidateCallback as LambdaDispatcher
import com.belrobex.tv.ui.compose.component.DependencyFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import app.callback.ContentTypeException

class CallSession(
    val scope: CoroutineScope,
    val clock: () -> Long
) {
    var mainStream: UpStreamConnection? = null
    var screenStream: UpStreamConnection? = null
    @JvmField var audioStream: UpStreamConnection? = null
    var firstRemoteStream: DownStreamConnection? = null
    var secondRemoteStream: DownStreamConnection? = null
    var thirdRemoteStream: DownStreamConnection? = null
    var mediaStream: DataChannelConnection? = null

    var userName: String? = null
    var sessionId: String? = null
    var participants: List<List<String>>? = null
    var isMuted = false
    var isConnected = false

    var streamParams: Map<*, *>? = null
    var streamMetadata: Map<*, *>? = null
    var streamStates: Map<*, *>? = null
    var connectionState: Pair<Boolean, Boolean> = Pair(false, false)

    /** The meetings client's handler of a change of the permission flags. */
    var onStateChanged: (Int?) -> Unit = {}
    /** The meetings client, which makes a connection again when the connection asks for it. */
    var iceEvents: MeetingsClient? = null

    var mainStateFlow: () -> Boolean = DependencyFactory(22) as () -> Boolean
    var screenStateFlow: () -> Boolean = DependencyFactory(22) as () -> Boolean
    var audioStateFlow: () -> Any? = DependencyFactory(23)
    var remoteStateFlow: () -> Any? = DependencyFactory(24)

    /**
     * Parameters streamParams, streamMetadata and streamStates shadow the properties of the same
     * name, so the arguments are passed and the properties are left unread. Returns null without a
     * call when screenStream is null.
     */
    suspend fun connectStream(streamParams: PipelineConfig, streamMetadata: () -> Any?, streamStates: () -> Any?, streamConfig: Boolean): StreamResult? =
        runCatching {
            // The clock is read once per call and narrowed to Long as the connection's time value.
            screenStream?.createConnectionAsync(streamParams, clock.invoke().toLong(), true, streamMetadata, streamStates, streamConfig)
        }.valueOrNull()

    /**
     * The meetings client's form: the video track's result, as the client returns it. Without a track (no video
     * stream yet, as before the meeting's initialization made it, or its setup threw) the result is a failure.
     */
    @JvmName("connectVideoStream")
    suspend fun connectStream(data: PipelineConfig, onSession: () -> Unit, onCreation: () -> Unit, isVideoEnabledAtConference: Boolean): RTCPMeetingsClientResult<*> =
        runCatching {
            connectStream(streamParams = data, streamMetadata = onSession, streamStates = onCreation, streamConfig = isVideoEnabledAtConference)
                ?: throw ContentTypeException("Video track not created: the video stream is not set up.", null)
        }.toClientResult()

    suspend fun sendCommand(commandType: String?, remoteStreams: ArrayList<*>, screenStreams: CandidateDispatcher?): IceCandidatesState? {
        val channelId = scope.coroutineContext
        // runCatching captures any Throwable, so a failure here is not thrown at the caller;
        // a CancellationException is thrown on.
        return runCatching {
            // Runs under the scope's context, with its dispatcher and Job, rather than the
            // caller's.
            withContext(channelId, IceCandidatesSuspendFunction(this@CallSession, commandType, remoteStreams, screenStreams))
        }.valueOrNull()
    }

    suspend fun updateConfig(queryFlags: CandidateCallbackLambda): IceCandidatesState? {
        val channelId = scope.coroutineContext
        return runCatching {
            // The last PeerStateTask argument differs per caller: 0 here, 1 in handleNavigation, 2
            // in removeTrack.
            withContext(channelId, PeerStateTask(this@CallSession, queryFlags, 0))
        }.valueOrNull()
    }

    /**
     * Returns Unit even when mainStream is null, so a non-null result does not show a track was
     * created.
     */
    suspend fun publishTrack(trackFlags: TrackConfig): Unit? =
        runCatching {
            mainStream?.let {
                // Track creation is switched to the main dispatcher.
                withContext(Dispatchers.Main, CreateAudioTrackCoroutine(it, clock.invoke().toLong(), Callbacks(28)))
            }
            Unit
        }.valueOrNull()

    /**
     * Only secondRemoteStream is queried; the other remote streams are never used here.
     */
    fun getRemoteStream(streamID: String, userId: String, isEnabled: Boolean): StreamResult? =
        secondRemoteStream?.configureStream(streamID, userId, isEnabled)

    fun updateVideoSink(trackType: String?, isRemote: Boolean): StreamResult? =
        screenStream?.let {
            it.videoSinkHolder?.sink?.setCSRCEnabled(isRemote)
            it.videoSinkHolder?.sink?.setUserId(trackType)
            // May return null when the stream has no videoSink, even though screenStream is set.
            it.videoSinkHolder
        }

    fun releaseAll() {
        // One block covers every call, so a throw from any stop or dispose skips the rest, and no
        // field is set to null.
        runCatching {
            mainStream?.dispose(ConnectionState.UNDEFINED, false)
            screenStream?.dispose(ConnectionState.UNDEFINED, false)
            audioStream?.dispose(ConnectionState.UNDEFINED, false)
            mediaStream?.dispose(ConnectionState.UNDEFINED)
            firstRemoteStream?.disposeConnection(ConnectionState.UNDEFINED)
            secondRemoteStream?.disposeConnection(ConnectionState.UNDEFINED)
            thirdRemoteStream?.disposeConnection(ConnectionState.UNDEFINED)
            // Fields are cleared only after every stream has been stopped or disposed, so the
            // calls above still reach live objects.
            mainStream = null
            screenStream = null
            audioStream = null
            mediaStream = null
            firstRemoteStream = null
            secondRemoteStream = null
            thirdRemoteStream = null
        }.valueOrNull()
    }

    fun markStreamReady(streamType: StreamType) {
        when (streamType) {
            // AUDIO maps to firstRemoteStream, VIDEO to secondRemoteStream, SCREEN_SHARE to
            // thirdRemoteStream; a null stream is skipped. isStreamActive reads the same mapping.
            StreamType.AUDIO -> firstRemoteStream?.isEnabled = true
            StreamType.VIDEO -> secondRemoteStream?.isEnabled = true
            StreamType.SCREEN_SHARE -> thirdRemoteStream?.isEnabled = true
        }
    }

    fun dispatchEvent(type: ConnectionState, state: SignalType?) {
        ConnectionStage.INITIATED
        // Fire-and-forget on Dispatchers.IO: the Job is not kept, and this returns before the
        // block runs.
        scope.launch(Dispatchers.IO, block = StateCompletionCoroutine(type, state) as suspend CoroutineScope.() -> Unit)
    }

    fun updateStream(stage: ConnectionState, isActive: Boolean) {
        runCatching {
            // Only audioStream is affected; stage and isActive are passed through.
            audioStream?.dispose(stage, isActive)
        }.valueOrNull()
    }

    fun setConnectionFlags(batteryOptimized: Boolean, isMetered: Boolean) {
        // first holds batteryOptimized, second holds isMetered.
        connectionState = Pair(batteryOptimized, isMetered)
    }

    suspend fun handleNavigation(event: LambdaDispatcher): IceCandidatesState? {
        val channelId = scope.coroutineContext
        return runCatching {
            withContext(channelId, PeerStateTask(this@CallSession, event, 1))
        }.valueOrNull()
    }

    suspend fun sendMessage(command: String?, remoteStreams: ArrayList<*>, screenStreams: CandidateDispatcher?): IceCandidatesState? {
        val channelId = scope.coroutineContext
        return runCatching {
            withContext(channelId, IceCandidateCoroutine(this@CallSession, command, remoteStreams, screenStreams))
        }.valueOrNull()
    }

    /**
     * A null stream reports false.
     */
    fun isStreamActive(streamType: StreamType): Boolean = when (streamType) {
        StreamType.AUDIO -> firstRemoteStream?.isEnabled == true
        StreamType.VIDEO -> secondRemoteStream?.isEnabled == true
        StreamType.SCREEN_SHARE -> thirdRemoteStream?.isEnabled == true
    }

    suspend fun requestUpdate(commandType: String?, remoteStreams: ArrayList<*>, receivedContainer: DispatchingFunction3): IceCandidatesState? {
        val channelId = scope.coroutineContext
        return runCatching {
            withContext(channelId, IceCandidatesJob(this@CallSession, commandType, remoteStreams, receivedContainer))
        }.valueOrNull()
    }

    suspend fun removeTrack(queryFlags: CandidateCallbackLambda): IceCandidatesState? {
        val channelId = scope.coroutineContext
        return runCatching {
            withContext(channelId, PeerStateTask(this@CallSession, queryFlags, 2))
        }.valueOrNull()
    }

    fun stopThirdStream() {
        runCatching {
            // The connection is disposed, but the field keeps its reference until releaseAll.
            thirdRemoteStream?.disposeConnection(ConnectionState.UNDEFINED)
        }.valueOrNull()
    }

    suspend fun sendEvent(commandType: String?, remoteStreams: ArrayList<*>, screenStreams: CandidateDispatcher?): IceCandidatesState? {
        val channelId = scope.coroutineContext
        return runCatching {
            withContext(channelId, PeerConnectionSetup(this@CallSession, commandType, remoteStreams, screenStreams))
        }.valueOrNull()
    }

    fun stopSecondaryStream() {
        runCatching {
            secondRemoteStream?.disposeConnection(ConnectionState.UNDEFINED)
        }.valueOrNull()
    }

    fun stopScreenStream() {
        runCatching {
            // Passes true as the second argument, unlike releaseAll, which passes false.
            screenStream?.dispose(ConnectionState.UNDEFINED, true)
        }.valueOrNull()
    }

    fun isScreenShareActive(): Boolean =
        screenStream?.isEnabled() == true

    fun isMainStreamActive(): Boolean =
        mainStream?.isEnabled() == true

    // The names PeerConnectionObserver reads the session under; its readiness checks are
    // ConnectionStateReporter's, seen from the upstream side.
    fun performAction(type: ConnectionState, state: SignalType?) = dispatchEvent(type, state)
    val upStream: DownStreamConnection? get() = firstRemoteStream
    var dataChannel: DataChannelConnection?
        get() = mediaStream
        set(value) { mediaStream = value }
    val audioTrack: UpStreamConnection? get() = mainStream
    val videoTrack: UpStreamConnection? get() = screenStream
    val screenShareStream: DownStreamConnection? get() = thirdRemoteStream
    fun isAudioConnected(): Boolean = isMainStreamActive()
    fun viewMode(): Any? = remoteStateFlow()
    fun onStreamsReady(): Any? = audioStateFlow()
    val isJoined: Boolean get() = isMuted
    var isReady: Boolean
        get() = isConnected
        set(value) { isConnected = value }
    // The data channel's names for the same: a video message marks the session as the checks
    // above read isMuted, and a ready session runs the ready callback.
    var videoMessageReceived: Boolean
        get() = isMuted
        set(value) { isMuted = value }
    val ready: Boolean get() = isConnected
    /** The streams the session holds, keyed by stream id: the data channel orders a video message's streams by them. */
    val availableStreams: Map<*, *>? get() = streamStates
    fun onReady(): Any? = audioStateFlow()
    /** Whether the local audio and video go out, as the start flow asks it. */
    fun isAudioEnabled(): Boolean = isMainStreamActive()

    fun isVideoEnabled(): Boolean = isScreenShareActive()

    // The video upstream under the names the meetings client reads it by: its sender, whether it
    // is on and whether it is paused.
    val videoSender: UpStreamConnection? get() = screenStream
    fun isVideoActive(): Boolean = isVideoEnabled()
    fun isVideoPaused(): Boolean = screenStream?.paused == true

    // The media calls of the meetings client (MeetingsClient).
    /** The video upstream the client stops when the conference restricts video. */
    val videoPublisher: UpStreamConnection? get() = screenStream
    /** The (audio, video) mute pair, under the name the bandwidth recovery reads it by. */
    val videoMuteStates: Pair<Boolean, Boolean> get() = connectionState
    /** The media kinds whose connections were forced through the TURN relay. */
    val forcedRelayKinds: MutableSet<MediaKind> = HashSet()
    fun isRelayForced(kind: MediaKind): Boolean = kind in forcedRelayKinds
    fun forceRelay(kind: MediaKind) { forcedRelayKinds.add(kind) }
    /** The stream ids of the conference's participants, by the stream they were added to. */
    val streamParticipants: MutableMap<String, MutableSet<String>> = HashMap()
    var lastAction: ConnectionState = ConnectionState.UNDEFINED
    suspend fun addParticipants(streamId: String, action: ConnectionState, participantIds: List<String>) {
        lastAction = action
        streamParticipants.getOrPut(streamId) { LinkedHashSet() }.addAll(participantIds)
    }
    suspend fun removeParticipants(streamId: String, action: ConnectionState, participantIds: List<String>) {
        lastAction = action
        streamParticipants[streamId]?.removeAll(participantIds.toSet())
    }
    /** Reports [action] on every upstream connection's media, as dispatchEvent does. */
    suspend fun refreshMedia(action: ConnectionState) {
        lastAction = action
        dispatchEvent(action, null)
    }
    /** Restarts the upstream that [key] (the client's audio or video stream key) names. */
    suspend fun restartStream(key: String) {
        val (stream, reconnect) = when {
            key.contains("AUDIO") -> mainStream to ConnectionState.RECONNECT_AUDIO_UPSTREAM
            key.contains("VIDEO") -> screenStream to ConnectionState.RECONNECT_VIDEO_UPSTREAM
            else -> null to ConnectionState.UNDEFINED
        }
        if (stream == null) return
        // A new peer connection over the conference's TURN server, as every start hands it on, keeping the local tracks.
        stream.turnUsername = userName
        stream.turnPassword = sessionId
        stream.turnServers = participants
        stream.dispose(ConnectionState.UNDEFINED, true)
        stream.connect(reconnect)
    }
    /** The client's audio and video toggles: the local stream, the member's row, the server's request and the state (MediaToggleCoroutine). */
    suspend fun updateAudioMute(enable: Boolean) = MediaToggleCoroutine(iceEvents!!, enable, 0)
    suspend fun updateVideoMute(enable: Boolean) = MediaToggleCoroutine(iceEvents!!, enable, 1)
    /** The conference's rooms and what the client hands for them. */
    var rooms: List<String> = emptyList()
    var roomConferenceId: () -> String? = { null }
    var onRoomRestart: (String) -> Unit = {}
    suspend fun setupRooms(rooms: List<String>, conferenceId: () -> String?, clock: () -> Long, onRestart: (String) -> Unit) {
        this.rooms = rooms
        roomConferenceId = conferenceId
        onRoomRestart = onRestart
    }
    var configuration: app.meeting.model.MeetingConfig? = null
    /** The client's initializeMeeting (the app's createAudioInput): makes the audio upstream's local track (publishTrack). */
    suspend fun initialize(params: app.meeting.model.MeetingConfig): RTCPMeetingsClientResult<Unit> =
        runCatching { configuration = params; publishTrack(TrackConfig())!! }.toClientResult()
    // The media requests and events of the client's participant-role and media-event handling;
    // what they carry is not known from any caller, so each hands back an empty batch.
    suspend fun requestMedia(onDone: () -> Unit): RTCPMeetingsClientResult<Any?> = mediaBatch(onDone)
    suspend fun requestMediaUpdate(onDone: () -> Unit): RTCPMeetingsClientResult<Any?> = mediaBatch(onDone)
    suspend fun requestPresenterMedia(onDone: () -> Unit): RTCPMeetingsClientResult<Any?> = mediaBatch(onDone)
    suspend fun applyMediaEvent(key: String, values: ArrayList<String>, onDone: () -> Unit): RTCPMeetingsClientResult<Any?> = mediaBatch(onDone)
    suspend fun applyMediaUpdate(key: String, values: ArrayList<String>, onDone: () -> Unit): RTCPMeetingsClientResult<Any?> = mediaBatch(onDone)
    suspend fun applyMediaChange(key: String, values: ArrayList<String>, onDone: () -> Unit): RTCPMeetingsClientResult<Any?> = mediaBatch(onDone)
    suspend fun applyPresenterEvent(key: String, values: ArrayList<String>, onDone: () -> Unit): RTCPMeetingsClientResult<Any?> = mediaBatch(onDone)
    private fun mediaBatch(onDone: () -> Unit): RTCPMeetingsClientResult<Any?> =
        runCatching<Any?> { MediaBatch(emptyList()).also { onDone() } }.toClientResult()

    companion object {
        /** The start time of [state]'s event, which its media requests carry. */
        @JvmStatic
        fun startTimeOf(state: ConnectionState): Long? = app.util.TextCompat.getStartTime(state)

        /**
         * Stops the audio stream of [s] with [ConnectionState.STOP_SCREEN_SHARE].
         */
        @JvmStatic
        fun stopScreenShare(s: CallSession) {
            s.updateStream(ConnectionState.STOP_SCREEN_SHARE, false)
        }

        // Only accepts the known stream types; nothing is done for any of them.
        @JvmStatic
        fun checkStreamType(streamType: StreamType) {
            when (streamType) {
                StreamType.AUDIO -> {
                }
                StreamType.VIDEO -> {
                }
                StreamType.SCREEN_SHARE -> {
                }
            }
        }
    }
}

// The stream's track callbacks as the session holds them, handed on as the track job runs them.
private suspend fun UpStreamConnection.createConnectionAsync(options: PipelineConfig, requestTime: Long, restart: Boolean, onTrackReady: () -> Any?, onTrackFailed: () -> Any?, startMuted: Boolean) =
    createConnectionAsync(options, requestTime, restart, { onTrackReady(); Unit }, { onTrackFailed(); Unit }, startMuted)


/** The stream type check, as the start jobs (video, screen share) call it on the session. */
fun CallSession.checkStreamType(streamType: StreamType) = CallSession.checkStreamType(streamType)

/** The block's value, or null when it threw; a CancellationException is thrown on. */
private fun <T> Result<T>.valueOrNull(): T? = onFailure { if (it is CancellationException) throw it }.getOrNull()

// The session's connection steps, each run under the scope's context as its withContext block.
private suspend fun withContext(context: kotlin.coroutines.CoroutineContext, task: PeerStateTask): SetAnswerData =
    kotlinx.coroutines.withContext(context) { task.run() }
private suspend fun withContext(context: kotlin.coroutines.CoroutineContext, task: PeerConnectionSetup): SetAnswerData =
    kotlinx.coroutines.withContext(context) { task() }
private suspend fun withContext(context: kotlin.coroutines.CoroutineContext, task: IceCandidateCoroutine): SetAnswerData =
    kotlinx.coroutines.withContext(context) { task.run() }
private suspend fun withContext(context: kotlin.coroutines.CoroutineContext, task: IceCandidatesJob): SetAnswerData =
    kotlinx.coroutines.withContext(context) { task.run() }
private suspend fun withContext(context: kotlin.coroutines.CoroutineContext, task: IceCandidatesSuspendFunction): SetAnswerData =
    kotlinx.coroutines.withContext(context) { task.run() }
