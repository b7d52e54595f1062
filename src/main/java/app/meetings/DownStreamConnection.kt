/*
 * Owns one downstream peer connection for a single stream type, along with the state around it:
 * TURN credentials and server lists, two ICE candidate lists, the remote streams by id, and the
 * connection's sub-state. connectWithRetry disposes any previous connection, builds a new one from
 * turnServers[serverIndex] and the credentials, and launches a retry job on a serial dispatcher.
 * When retrySuccess is set, it only records the requested state and creates a connection if none
 * exists. disposeConnection closes the connection, clears the per-connection fields and stops each
 * stream's mute detector, but keeps the stream map.
 */
package app.meetings

import app.callback.ContentTypeException
import app.meeting.model.ConnectionStatus
import app.meetings.MeetingQueryFunction as ResultMapper
import app.webrtc.PayloadHolder
import app.webrtc2.IceCandidateWrapper
import app.webrtc2.IceTransportMode as IceTransportsType
import app.webrtc2.ServerConfig as TurnServerConfig
import com.zoho.rtcp_core.rtcp.VideoSink
import jwt.PeerConnectionWrapper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import meeting.MeetingVideo as RemoteStream

/**
 * Manages a downstream WebRTC connection for a specific media type.
 * Handles peer connection lifecycle, ICE candidate exchange, remote stream
 * tracking, and reconnection.
 */
class DownStreamConnection(
    val coroutineScope: CoroutineScope,
    val streamType: StreamType,
    var eventReporter: CallStatsCollector? = null,
    val wmsConnectedProvider: StateSupplier,
    val stateProvider: StateSupplier
) {
    // ===== Connection State =====
    var active: Boolean = false
        private set
    /**
     * limitedParallelism(1) gives a view of the IO pool that runs one task at a time, so tasks
     * dispatched here never run concurrently with each other. offerChannel, answerChannel and
     * reconnectContext are built the same way, each as its own queue.
     */
    val statusChannel: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    
    // ===== Reconnection State =====
    val offerChannel: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val answerChannel: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * connectWithRetry cancels this job before assigning a new one, so only the latest job it
     * launched is left uncancelled.
     */
    var retryJob: Job? = null
    /**
     * connectWithRetry launches its retry job here. Because the dispatcher is serial, a new job's
     * work cannot run in parallel with the remaining work of a cancelled job.
     */
    val reconnectContext: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val connectionState: MutableStateFlow<ConnectionStatus> = MutableStateFlow(ConnectionStatus.NONE)

    // ===== Stream Tracking =====
    val streamsById: MutableMap<String, RemoteStream> = HashMap()
    val userStreams: MutableMap<Long, String> = HashMap()
    val pendingStreams: MutableList<app.webrtc2.AudioSourceTrack> = mutableListOf()
    /**
     * Picks which inner list of turnServers becomes the ICE server list of the next connection and
     * which list the log line shows. It must be a valid index into turnServers.
     */
    var serverIndex: Int = 0

    // ===== Configuration State =====
    var isEnabled: Boolean = true
    var requestBuilder: (String) -> String? = IGNORE_STRING_LAMBDA
    var mediaSettings: MeetingListener? = null
    var mediaId: String? = null
    /**
     * disposeConnection cancels and clears this job unless it is disposing into this stream type's
     * own reconnect state.
     */
    var subCategoryJob: Job? = null

    // ===== Connection State =====
    var collectedCandidates: ArrayList<IceCandidateWrapper>? = null
    /**
     * Null whenever no peer connection exists. isConnected and flushCandidates read it, and
     * disposeConnection resets it.
     */
    var connection: PeerConnectionWrapper? = null
    /**
     * flushCandidates adds every entry to the connection but leaves the list in place.
     */
    var queuedCandidates: ArrayList<IceCandidateWrapper>? = null
    var streamState: IceCandidateCallback? = null
    var retryInProgress: Boolean = false
    var retrySuccess: Boolean = false
    /**
     * Together with retryPending, decides whether connectWithRetry takes the requested state or
     * keeps the UNDEFINED its teardown set.
     */
    var forceReconnect: Boolean = false
    var retryPending: Boolean = false
    /**
     * When true, the next connection is built with relay-only ICE transport; otherwise it uses all
     * transports.
     */
    var relayOnly: Boolean = false
    var subCategoryState: ConnectionState = ConnectionState.UNDEFINED
    
    // ===== TURN Server Configuration =====
    var turnUsername: String? = null
    var turnPassword: String? = null
    /**
     * Each inner list is one choice of servers. The chosen list becomes the server list of the
     * single TurnServerConfig built in createPeerConnection.
     */
    var turnServers: List<List<String>>? = null

    /** The SDP this side last created, set before it is sent. */
    var localSdp: String? = null

    // The names the connection's tasks and events read the members above under.
    val mediaConnectionMode: StreamType
        get() = streamType
    val mode: StreamType
        get() = streamType
    val scope: CoroutineScope
        get() = coroutineScope
    val peer: PeerConnectionWrapper?
        get() = connection
    val documentMarker: ConnectionState
        get() = subCategoryState
    val category: ConnectionState
        get() = subCategoryState
    val stateHolder: ConnectionState
        get() = subCategoryState
    val isReconnect: Boolean
        get() = forceReconnect
    val stateListener: MeetingListener?
        get() = mediaSettings
    val meetingListener: MeetingListener?
        get() = mediaSettings
    val sendIceCandidates: IceCandidateCallback?
        get() = streamState
    /**
     * Only a result equal to true counts as available; any other result gives false.
     */
    val networkAvailable: () -> Boolean
        get() = { stateProvider() == true }
    val initialized: Boolean
        get() = active

    /**
     * For screen share, returns the first stream the map yields, whatever the arguments. For audio
     * and video, it configures the sink of the stream stored under streamID and returns that
     * stream, or null when no stream has that id.
     */
    fun configureStream(streamID: String, userId: String, streamSelected: Boolean): RemoteStream? {
        val streamMap = this.streamsById
        if (this.streamType == StreamType.SCREEN_SHARE) {
            if (streamMap.values.isNotEmpty()) {
                return streamMap.values.first()
            }
            return null
        } else {
            // Each safe call turns an unknown streamID into a no-op rather than a failure.
            streamMap[streamID]?.videoSink?.setCSRCEnabled(streamSelected)
            streamMap[streamID]?.videoSink?.setUserId(userId)
            // The sink resolves a user id from its SSRC through this lookup, which is bound to
            // this connection.
            streamMap[streamID]?.videoSink?.setGetCSRCUserId(ResultMapper(0, this))
            return streamMap[streamID]
        }
    }

    /** Adds the queued ICE candidates to the current peer connection. */
    fun flushCandidates() {
        // A null list leaves the connection untouched, and with no connection each add is skipped.
        val candidates = queuedCandidates ?: return
        for (iceCandidate in candidates) {
            connection?.addIceCandidate2(iceCandidate)
        }
    }

    /** Handles the given description in a coroutine on the IO dispatcher. */
    fun sendDescription(desc: String) {
        // Returns at once. The work runs on Dispatchers.IO, which replaces the scope's own
        // dispatcher for this coroutine.
        coroutineScope.launch(Dispatchers.IO, block = OfferSender2(this, desc))
    }

    /** Creates the peer connection and starts the retry job. */
    fun connectWithRetry(stateToConnect: ConnectionState) {
        // With no logger, the retry flags are not read and wmsConnectedProvider is not called.
        val logSink = BaseMeetingsClient.logger
        
        if (logSink != null) {
            // Reads turnServers[serverIndex] for the log line; without TURN lists it logs null.
            val server = this.turnServers?.get(this.serverIndex)
            val success = this.retrySuccess
            val inProgress = this.retryInProgress
            val wmsConnected = wmsConnectedProvider()
            val sb = StringBuilder("createConnectionWithRetry mediaConnectionMode=")
            sb.append(this.streamType)
            sb.append(", servers=")
            sb.append(server)
            sb.append(" retryMechanismInProgress=")
            sb.append(inProgress)
            sb.append(", retryMechanismSuccess=")
            sb.append(success)
            sb.append(", wmsConnected=")
            sb.append(wmsConnected)
            logSink.logD("DownStreamConnection", sb.toString())
        }

        // After a successful retry, the state is only recorded and any existing connection is
        // kept: nothing is disposed and no retry job is started.
        if (this.retrySuccess) {
            this.subCategoryState = stateToConnect
            if (this.connection == null) {
                this.connection = createPeerConnection()
            }
            return
        }

        // This check runs before any teardown, so missing TURN details throw while the current
        // connection is still open.
        if (this.turnUsername == null || this.turnPassword == null || this.turnServers == null) {
            throw ContentTypeException("Turn server details not available.", null)
        }
        
        this.retryInProgress = true
        // Disposing with UNDEFINED sets the sub-state to UNDEFINED. Because UNDEFINED differs from
        // the stream's reconnect state, this also cancels subCategoryJob.
        disposeConnection(ConnectionState.UNDEFINED)

        // Example: with retryPending true and forceReconnect false, the requested state is dropped
        // and the sub-state stays UNDEFINED from the dispose above.
        if (this.forceReconnect || !this.retryPending) {
            this.subCategoryState = stateToConnect
        }

        this.connection = createPeerConnection()

        // Cancelling first means this method leaves only one uncancelled retry job at a time.
        retryJob?.cancel(null)
        retryJob = coroutineScope.launch(reconnectContext) { MeetingSessionLambda(2, this@DownStreamConnection).run() }
    }

    /** Returns the SDP of each collected ICE candidate and clears the collection. */
    fun drainCandidates(): ArrayList<String>? {
        // The SDP strings are copied out before the clear, so clearing does not empty the result.
        // A null collection returns null, and an empty one returns an empty list.
        val candidateList = collectedCandidates?.map { it.sdp }?.let { ArrayList(it) }
        collectedCandidates?.clear()
        return candidateList
    }

    /** Tears down the peer connection and cleans up state. */
    fun disposeConnection(subCategory: ConnectionState) {
        subCategoryState = subCategory
        val mode = streamType
        
        // Stops only the downstream collector for this stream type's media kind.
        eventReporter?.stopCollector(MediaDirection.DOWN_STREAM, MediaKind.of(mode))

        // Ordinals 0, 1 and 2 map to the audio, video and screen-share downstream reconnect
        // states; any other ordinal throws NoWhenBranchMatchedException.
        val expectedState = when (streamType.ordinal) {
            0 -> ConnectionState.RECONNECT_AUDIO_DOWNSTREAM
            1 -> ConnectionState.RECONNECT_VIDEO_DOWNSTREAM
            2 -> ConnectionState.RECONNECT_SCREEN_SHARE_DOWNSTREAM
            else -> throw NoWhenBranchMatchedException()
        }

        // Example: a video connection disposed with RECONNECT_VIDEO_DOWNSTREAM keeps
        // subCategoryJob running; disposed with any other state, it cancels and drops the job.
        if (subCategory != expectedState) {
            subCategoryJob?.cancel(null)
            subCategoryJob = null
        }
        
        // The connection is closed before the field is cleared, so isConnected is false once this
        // method returns.
        connection?.close2()
        connection = null
        mediaId = null
        collectedCandidates = null
        streamState = null
        pendingStreams.clear()
        
        // The streams stay in streamsById and userStreams is untouched; only their mute detectors
        // stop.
        for (remoteStream in streamsById.values) {
            remoteStream.videoSink.stopMuteDetector()
        }
        
        BaseMeetingsClient.logger?.logD("DownStreamConnection", "Dispose mediaConnectionMode=$mode")
    }

    /** Returns true if a peer connection instance exists. */
    val isConnected: Boolean
        get() = connection != null

    private fun createPeerConnection(): PeerConnectionWrapper {
        // These !! calls throw NullPointerException when credentials or servers are unset.
        // connectWithRetry checks them only outside its retrySuccess path.
        val username = turnUsername!!
        val password = turnPassword!!
        val servers = turnServers!![serverIndex]
        val turnServerConfigs = arrayListOf<TurnServerConfig>(
            TurnServerConfig(
                servers,
                username,
                password
            )
        )

        // Unified plan and max-compat bundling are what this constructor always sets.
        val connectionConfig = PayloadHolder(
            turnServerConfigs,
            if (relayOnly) IceTransportsType.Relay else IceTransportsType.All,
            0
        )

        val newConnection = PeerConnectionWrapper(connectionConfig)
        // Each new connection gets its own store, bound to this object and the same
        // wmsConnectedProvider.
        newConnection.store = ConnectionStore(this, 20, wmsConnectedProvider)
        
        return newConnection
    }
}

// The sink's settings as the connections set them.
internal fun VideoSink.setCSRCEnabled(enabled: Boolean) {
    isCSRCEnabled = enabled
}

internal fun VideoSink.setUserId(id: String?) {
    // A null id is stored as an empty string.
    userId = id ?: ""
}

/** The user shown by this sink is the one [lookup] finds for the sink's SSRC; "" while none is known. */
internal fun VideoSink.setGetCSRCUserId(lookup: (Any?) -> Any?) {
    // Example: ssrc "1234" calls lookup(1234L), and a String result becomes the user id. A null or
    // non-numeric ssrc skips the lookup and gives "", and a null result also gives "". The pair's
    // second value is always null.
    getCSRCUserId = { ((ssrc?.toLongOrNull()?.let(lookup) as String?) ?: "") to null }
}
