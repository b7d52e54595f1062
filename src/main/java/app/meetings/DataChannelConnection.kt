/*
 * Holds one WebRTC peer connection with a receive and a send data channel, built on the TURN
 * server list at selectedServerIndex with the stored username and password.
 * createConnectionWithRetry builds the peer, attaches observers to both channels and a store
 * listener, then launches the signaling coroutine; on a fresh attempt it also restarts the retry
 * job. dispose tears down the channels, the peer and the pending message state, and records the
 * category it was called with. Many read-only properties give the channel's tasks and events other
 * names for the same few fields, so writing through one alias changes every name that shares its
 * backing field.
 */
package app.meetings

import app.callback.ContentTypeException
import app.webrtc.PayloadHolder as RtcHelper
import app.meetings.WebRtcLogger as SendChannelObserver
import app.holder.TaggedWrapper
import app.webrtc2.SessionListener
import app.meetings.ConnectionStore as StoreListener
import jwt.PeerConnectionWrapper as PeerSession
import kotlinx.coroutines.CoroutineScope
import app.signaling.SignalingCoroutine
import app.meeting.model.ConnectionStatus as ChannelStatus
import app.channel.DataChannelHandler
import app.webrtc2.IceCandidateWrapper
import app.webrtc2.ServerConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.webrtc.DataChannel

class DataChannelConnection(
    val scope: CoroutineScope,
    val wmsConnected: () -> Any?,
    val stateProvider: () -> Any?
) {
    /**
     * Index into turnServerLists that every build uses to pick its server list, so it must be
     * below that list's size before createConnectionWithRetry runs, including for the debug log.
     */
    var selectedServerIndex = 0
    var messageListener: ((Any?, Any?, Any?) -> Any?)? = null
    var peerConnection: PeerSession? = null
    var receiveChannel: DataChannelHandler? = null
    var sendChannel: DataChannelHandler? = null
    /**
     * Partial message state, cleared together with messageListener by dispose.
     */
    var pendingChunks: ArrayList<Any?>? = null
    var pendingMessageId: String? = null
    var started = false
    var reconnectJob: Job? = null
    var connected = false
    var ready = false
    var closing = false
    var monitorJob: Job? = null
    var peerInfo: Any? = null

    // TURN credentials and the server lists to try, one list per attempt
    var username: String? = null
    var password: String? = null
    var turnServerLists: List<List<String>>? = null

    var retryJob: Job? = null
    var retryMechanismInProgress = false
    var retryMechanismSuccess = false
    var reconnecting = false
    /**
     * Each of the three dispatchers is a view of Dispatchers.IO limited to one thread at a time,
     * so work queued on one of them runs one task after another.
     */
    val sendDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val receiveDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * The category of the latest create or dispose call; dispose sets it first and
     * createConnectionWithRetry sets it again afterwards.
     */
    var currentSubCategory: ConnectionState = ConnectionState.UNDEFINED
    val retryDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * Starts at NONE and is exposed unchanged as connectionState.
     */
    val statusFlow: MutableStateFlow<ChannelStatus> = MutableStateFlow(ChannelStatus.NONE)
    var handler: (Any?) -> Any? = { null }

    /** The listener of this connection's events; data messages go to its channel. */
    var stateListener: MeetingListener? = null
    /** Sends the gathered candidates once the offer is out. */
    var sendIceCandidates: IceCandidateCallback? = null
    var candidates: ArrayList<IceCandidateWrapper>? = null
    /** The SDP this side last created, set before it is sent. */
    var localSdp: String? = null
    /** Reachability test: whether a server-reflexive candidate came, the timeout, and who is told. */
    var busy = false
    var timeoutJob: Job? = null
    var onFailure: (Boolean) -> Any? = {}

    // The names the channel's tasks and events read the members above under.
    val peer: PeerSession?
        get() = peerConnection
    val connectionState: MutableStateFlow<ChannelStatus>
        get() = statusFlow
    val subCategory: ConnectionState
        get() = currentSubCategory
    val stateHolder: ConnectionState
        get() = currentSubCategory
    /**
     * Null when the listener is unset or does not implement ConnectionStateReporter.
     */
    val stateReporter: ConnectionStateReporter?
        get() = stateListener as? ConnectionStateReporter
    val sessionDescription: String?
        get() = localSdp
    var initialized: Boolean
        get() = ready
        set(value) { ready = value }
    var forceReconnect: Boolean
        get() = reconnecting
        set(value) { reconnecting = value }
    val isReconnect: Boolean
        get() = reconnecting
    var serverIndex: Int
        get() = selectedServerIndex
        set(value) { selectedServerIndex = value }
    val startupState: Boolean
        get() = busy
    val onStartupTimeout: (Boolean) -> Any?
        get() = onFailure
    val reconnectCallback: () -> Any?
        get() = wmsConnected
    val isOpen: Boolean
        get() = ready
    // The reconnect loop's names: the category it reconnects, the network check, its reporter.
    val clientId: ConnectionState
        get() = currentSubCategory
    /**
     * True only when stateProvider returns the Boolean true; null or any other value counts as no
     * network.
     */
    val isNetworkAvailable: () -> Boolean
        get() = { stateProvider() == true }
    val reporter: ConnectionStateReporter?
        get() = stateReporter
    /**
     * Only delegates to dispose with the given category.
     */
    fun reconnectRunning(subCategory: ConnectionState) = dispose(subCategory)
    /** Set as a retry makes the channel again on the next TURN server list, as the upstream sets its active flag. */
    var dataChannelOpen: Boolean
        get() = started
        set(value) { started = value }
    /** Sends the gathered candidates a second after the first, then clears them. */
    suspend fun drainIceCandidates() = DelayedSessionTask(this, 1).run()

    fun createConnection(subCategory: ConnectionState) = createConnectionWithRetry(subCategory)

    /**
     * Takes one of two paths depending on retryMechanismSuccess. After a successful retry, it
     * reuses an existing peer, building one only when none is left, and launches signaling without
     * touching the retry job. Otherwise, it checks the TURN details, disposes everything, rebuilds
     * on the current server list and starts a new retry task.
     */
    fun createConnectionWithRetry(subCategory: ConnectionState) {
        BaseMeetingsClient.logger?.logD(
            "DataChannelConnection",
            "createConnectionWithRetry servers=" + turnServerLists?.get(selectedServerIndex) +
                    " retryMechanismInProgress=" + retryMechanismInProgress +
                    ", retryMechanismSuccess=" + retryMechanismSuccess +
                    ", wmsConnected=" + wmsConnected()
        )
        if (retryMechanismSuccess) {
            currentSubCategory = subCategory
            if (peerConnection == null) {
                // On this path the credentials are not checked first, so a missing username,
                // password or list throws a NullPointerException rather than ContentTypeException.
                val username = this.username!!
                val password = this.password!!
                val servers = turnServerLists!![selectedServerIndex]
                val iceServers = ArrayList<ServerConfig>()
                iceServers.add(ServerConfig(servers, username, password))
                // Only a single ServerConfig, holding the whole server list at
                // selectedServerIndex, is passed to the peer.
                val config = RtcHelper(iceServers, null, 54)
                val peer = PeerSession(config)
                peerConnection = peer
                val receive = peer.createDataChannel("receiveChannel")
                receiveChannel = receive
                receive?.registerObserver(RtcHelper(7, this))
                val send = peerConnection?.createDataChannel("sendChannel")
                sendChannel = send
                send?.registerObserver(SendChannelObserver(this))
                // The store listener gets wmsConnected, the same callback later exposed as
                // reconnectCallback.
                peerConnection?.store = StoreListener(this, 21, wmsConnected)
            }
            scope.launch(Dispatchers.IO) { SignalingCoroutine(this@DataChannelConnection, 7).invoke(this) }
            return
        }
        // All three TURN details must be set before a fresh attempt; otherwise
        // ContentTypeException is thrown before any state changes.
        if (username == null || password == null || turnServerLists == null) {
            throw ContentTypeException("Turn server details not available.", null)
        }
        retryMechanismInProgress = true
        // Disposing with UNDEFINED also cancels reconnectJob and resets currentSubCategory, which
        // is why the category is assigned after it.
        dispose(ConnectionState.UNDEFINED)
        currentSubCategory = subCategory
        val username = this.username!!
        val password = this.password!!
        val servers = turnServerLists!![selectedServerIndex]
        val iceServers = ArrayList<ServerConfig>()
        iceServers.add(ServerConfig(servers, username, password))
        val config = RtcHelper(iceServers, null, 54)
        val peer = PeerSession(config)
        peerConnection = peer
        val receive = peer.createDataChannel("receiveChannel")
        receiveChannel = receive
        receive?.registerObserver(RtcHelper(7, this))
        val send = peerConnection?.createDataChannel("sendChannel")
        sendChannel = send
        send?.registerObserver(SendChannelObserver(this))
        peerConnection?.store = StoreListener(this, 21, wmsConnected)
        scope.launch(Dispatchers.IO) { SignalingCoroutine(this@DataChannelConnection, 7).invoke(this) }
        // The previous retry task is cancelled before the new one is launched on retryDispatcher.
        retryJob?.cancel()
        retryJob = scope.launch(retryDispatcher) { DelayedSessionTask(this@DataChannelConnection, 2).run() }
    }

    /**
     * Both data channels are disposed before the peer is closed, and every reference is nulled so
     * that a later create finds no peer and builds a fresh one. ready becomes false, so
     * initialized and isOpen read false.
     */
    fun dispose(subCategory: ConnectionState) {
        currentSubCategory = subCategory
        // a data channel reconnect keeps its own reconnect job running
        if (subCategory != ConnectionState.RECONNECT_DATA_CHANNEL) {
            reconnectJob?.cancel()
            reconnectJob = null
        }
        val send = sendChannel
        if (send != null) {
            (send.channel as DataChannel).dispose()
        }
        sendChannel = null
        val receive = receiveChannel
        if (receive != null) {
            (receive.channel as DataChannel).dispose()
        }
        receiveChannel = null
        peerConnection?.close2()
        peerConnection = null
        pendingChunks = null
        pendingMessageId = null
        messageListener = null
        ready = false
        monitorJob?.cancel()
        monitorJob = null
        BaseMeetingsClient.logger?.logD("DataChannelConnection", "Dispose")
    }
}

/** Hands the packets received on this channel to [listener]. */
private fun DataChannelHandler.registerObserver(listener: SessionListener) {
    // The listener is stored on the handler before the wrapper around the handler is registered.
    this.listener = listener
    registerObserver(TaggedWrapper(14, this))
}
