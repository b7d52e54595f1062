// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package registry

import app.util2.TransportType
import config.WmsConfig
import connection.WmsConnection
import okhttp3.OkHttpClient
import wmscredentials.PexCredential
import java.util.Hashtable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

private val client: OkHttpClient by lazy { OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build() }

/** The app's messaging connections, by key (a user id, or "av_" + user id for calls). */
object WmsConnectionRegistry : WmsRegistry()

/** Messaging connections by key; the app's (WmsConnectionRegistry) and the meetings SDK's (wmsclient.WmsClient) are two. */
open class WmsRegistry {

    val connections = ConcurrentHashMap<String, WmsConnection>()

    /** The connection under key, created on first use so listeners can be set before connect. */
    fun get(key: String): WmsConnection = connections.getOrPut(key) { WmsConnection(key, client) }

    fun getConnection(key: String): WmsConnection = get(key)

    fun contains(key: String?): Boolean = key != null && connections.containsKey(key)

    fun isConnected(key: String?): Boolean = key != null && connections[key]?.state == WmsConnection.CONNECTED

    /** True once the app closed the connection under key, until it connects it again. */
    fun isDisabled(key: String?): Boolean = key != null && connections[key]?.disabled == true

    /** Opens (or re-registers) the connection under key with the given credential. */
    fun connect(key: String?, credential: PexCredential, type: TransportType?, config: WmsConfig?, extras: Hashtable<*, *>?) {
        if (key == null) return
        get(key).connect(credential, type, config, extras)
    }

    fun close(key: String?) {
        if (key != null) connections[key]?.close()
    }

    fun disconnect(key: String?) = close(key)

    /** Forgets the connection under key and stops its request layer. */
    fun remove(key: String?) {
        if (key == null) return
        connections.remove(key)?.let {
            it.close()
            it.transport.stop()
        }
    }

    fun release(key: String?) = remove(key)
}
