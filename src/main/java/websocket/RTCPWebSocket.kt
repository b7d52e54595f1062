package websocket

/**
 * The client's WebSocket session: one instance per process, made on first use. The meetings client
 * only checks that it exists; the session itself is opened by initializeWebSocketSession.
 */
class RTCPWebSocket private constructor() {
    companion object {
        @Volatile
        @JvmStatic
        var instance: RTCPWebSocket? = null

        @JvmStatic
        fun create(): RTCPWebSocket = instance ?: synchronized(this) { instance ?: RTCPWebSocket().also { instance = it } }
    }
}
