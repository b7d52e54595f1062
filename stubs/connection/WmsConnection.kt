// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
// Protocol (JSON text frames, shared with the stub server in stubs/server):
//   client: {"type":"register", key, uid, token, auth, sid, scopes, transport, flags, priority, mode, extras}
//           {"type":"token", token, ttl}      and requests {"i", "o", "h", "d", "c"} (app.messaging.Request)
//   server: {"type":"connected", uid, cid, sid, version, info}   {"type":"error", code, message}
//           {"type":"msg", mtype, msg}   {"type":"custom", msg}   replies {"eid", "rs", "res" | "err"}
package connection

import app.holder.TaggedWrapper
import app.messaging.RequestChannel
import app.util2.TransportType
import chat.ChatConnection
import config.WmsConfig
import listener.NetworkListener2
import listener.NetworkMessageListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import wmscredentials.PexCredential
import wmsmessage.WmsConnectionException
import java.util.Hashtable

/** One messaging connection, kept under its key by the registry across reconnects. */
class WmsConnection internal constructor(val key: String, private val client: OkHttpClient) : ChatConnection(), RequestChannel.Handler {

    var connectListener: NetworkListener2?
        get() = listener
        set(value) { listener = value }
    var connectionHandler: NetworkListener2?
        get() = listener
        set(value) { listener = value }
    var messageHandler: NetworkMessageListener?
        get() = messageListener
        set(value) { messageListener = value }

    /** Set by close(); cleared by the next connect. */
    @Volatile
    var disabled = false
        internal set

    /** Requests and pushed frames of this connection. */
    val transport = RequestChannel(this)

    private var credential: PexCredential? = null
    private var transportType: TransportType? = null
    private var config: WmsConfig? = null
    private var extras: Hashtable<*, *>? = null
    private var socket: WebSocket? = null
    private var connectedBefore = false

    @Synchronized
    internal fun connect(credential: PexCredential, type: TransportType?, config: WmsConfig?, extras: Hashtable<*, *>?) {
        this.credential = credential
        this.transportType = type
        this.config = config
        this.extras = extras
        disabled = false
        when (state) {
            OPEN -> register()
            CLOSED -> open()
        }
    }

    private fun open() {
        val listener = listener
        listener?.onBeforeconnect()
        state = CONNECTING
        transport.start()
        val request = try {
            val builder = Request.Builder().url(socketUrl(listener?.getDomain(), listener?.getSubDomain()))
            listener?.getRequestConnectionHeaders()?.forEach { (name, value) -> builder.header(name, value) }
            builder.build()
        } catch (e: IllegalArgumentException) {
            listener?.onLog("bad messaging server address: ${e.message}")
            state = CLOSED
            listener?.onDisconnect(true)
            return
        }
        connectStartTime = System.currentTimeMillis()
        socket = client.newWebSocket(request, SocketListener())
        connector.socket = this
    }

    private inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@WmsConnection) {
                if (webSocket !== socket) return
                state = OPEN
            }
            listener?.onOpen()
            register()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (webSocket === socket) transport.receive(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            dropped(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = dropped(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            listener?.onLog("messaging connection failed: $t")
            dropped(webSocket)
        }
    }

    private fun dropped(webSocket: WebSocket) {
        synchronized(this) {
            if (webSocket !== socket) return
            socket = null
            connector.socket = null
            state = CLOSED
        }
        listener?.onDisconnect(!disabled)
        // A drop the app didn't ask for is retried, as the disconnect's isRetry says: the SDK's reconnect timer
        // (TaggedWrapper.restartTimer, ReconnectTask) opens the socket again after retryDelays[retryCount], one
        // delay further after each failed attempt; the next registration (handleReconnect) stops it.
        if (!disabled) {
            if (reconnecting && retryCount < retryDelays.size - 1) retryCount++
            TaggedWrapper(1, this).restartTimer()
        }
    }

    private fun register() {
        val credential = credential ?: return
        val frame = JSONObject()
            .put("type", "register")
            .put("key", key)
            .put("uid", credential.userId)
            .put("token", credential.token)
            .put("auth", credential.kind)
            .put("sid", credential.sessionId)
            .put("scopes", JSONObject(credential.scopes as Map<*, *>))
            .put("transport", transportType?.name)
            .put("flags", config?.flags ?: 0L)
            .put("priority", config?.priority ?: 0L)
            .put("mode", config?.mode ?: 0)
        extras?.let { frame.put("extras", JSONObject(it as Map<*, *>)) }
        write(frame.toString())
    }

    /** Hands a new token to the connection: re-registers when refused, else tells the server. */
    fun updateToken(ttl: Long, token: String) {
        credential?.token = token
        when (state) {
            OPEN -> register()
            CONNECTED -> write(JSONObject().put("type", "token").put("token", token).put("ttl", ttl).toString())
        }
    }

    override fun write(frame: String): Boolean = socket?.send(frame) ?: false

    /** Frames that are no reply to a request, on the transport's dispatch thread. */
    override fun handleMessage(message: Hashtable<*, *>) {
        when (message["type"]) {
            "connected" -> {
                state = CONNECTED
                val info = message["info"] as? Hashtable<*, *> ?: Hashtable<Any, Any>()
                listener?.onConnect(key, message["uid"]?.toString(), message["cid"]?.toString(),
                    message["sid"]?.toString(), message["version"]?.toString(), info)
                if (connectedBefore) TaggedWrapper(1, this).handleReconnect(Hashtable<String, Any>().apply { put("msg", info) })
                connectedBefore = true
            }
            "error" -> {
                listener?.onLog("messaging server: ${message["code"]} ${message["message"]}")
                if (message["code"] == "token_expired") credential?.onTokenExpired()
            }
            "msg" -> messageListener?.onMessage((message["mtype"] as? Number)?.toInt(), message["msg"])
            "custom" -> messageListener?.onCustomMessage(message["msg"])
        }
    }

    override fun pause() {
        val webSocket = synchronized(this) { socket } ?: return
        webSocket.close(1000, "paused")
        dropped(webSocket)
    }

    override fun cleanup() {
        reconnectTimer?.cancel()
        reconnectTimer = null
        handlers.clear()
    }

    override fun handleResetMessage() {
        if (!resetPending) return
        resetPending = false
        if (state == OPEN || state == CONNECTED) register()
    }

    @Synchronized
    override fun reconnect() {
        val credential = credential ?: throw WmsConnectionException("not connected before")
        if (!disabled && state == CLOSED) connect(credential, transportType, config, extras)
    }

    /** Closes the socket; the connection stays disabled until the next connect. */
    fun close() {
        disabled = true
        val webSocket = synchronized(this) { socket } ?: return
        webSocket.close(1000, "closed by client")
        dropped(webSocket)
    }

    companion object {
        const val CLOSED = 0
        const val CONNECTING = 1
        const val OPEN = 2
        const val CONNECTED = 4

        /** ws(s)://domain[/subDomain]; a domain given as an http(s) URL keeps its scheme's security. */
        @JvmStatic
        fun socketUrl(domain: String?, subDomain: String?): String {
            val base = domain.orEmpty().trim().trimEnd('/')
            val url = when {
                base.startsWith("https://") -> "wss://" + base.removePrefix("https://")
                base.startsWith("http://") -> "ws://" + base.removePrefix("http://")
                base.startsWith("ws://") || base.startsWith("wss://") -> base
                else -> "ws://$base"
            }
            val sub = subDomain.orEmpty().trim().trim('/')
            return if (sub.isEmpty()) url else "$url/$sub"
        }
    }
}
