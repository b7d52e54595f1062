// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package listener

import java.util.Hashtable

/** Connection callbacks of one messaging connection; the listener also names the server to connect to. */
abstract class NetworkListener2 {
    /** Host (and optional port/path, or a full http/ws URL) of the messaging server. */
    abstract fun getDomain(): String?

    /** Path segment under the domain. */
    abstract fun getSubDomain(): String?

    /** Headers sent with the websocket upgrade request. */
    abstract fun getRequestConnectionHeaders(): HashMap<String, String>?

    abstract fun onBeforeconnect()

    abstract fun onOpen()

    /** Registered: key of the connection, user id, connection id, session id, protocol version, server info ("t" = server time). */
    abstract fun onConnect(key: String?, uid: String?, cid: String?, sessionId: String?, version: String?, info: Hashtable<*, *>?)

    abstract fun onReconnect(info: Hashtable<*, *>?)

    abstract fun onNetworkUp(info: Hashtable<*, *>?)

    abstract fun onDisconnect(isRetry: Boolean)

    open fun onLog(str: String?) {}
    /** Time a message type took to dispatch, in ms. */
    open fun onPerfLog(type: String?, elapsedMs: Long) {}
    /** True while the app is in the background; the connection then pauses. */
    open val isAppinBackground: Boolean get() = false
}
