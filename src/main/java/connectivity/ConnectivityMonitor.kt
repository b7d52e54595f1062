package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.belrobex.tv.BelrobexTvApplication

/** The network that became the default one. */
class ConnectionInfo(val network: Network)

interface ConnectivityListener {
    fun onConnected(connection: ConnectionInfo?)

    fun onDisconnected()
}

/**
 * Follows the system's default network and tells each listener when it comes up or goes away.
 * The system callback is registered with the first listener; listeners are called on the main
 * thread and must be added there.
 */
class ConnectivityMonitor(private val context: Context) {
    private val listeners = mutableListOf<ConnectivityListener>()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            MainThreadHandler.handler.post { listeners.toList().forEach { it.onConnected(ConnectionInfo(network)) } }
        }

        override fun onLost(network: Network) {
            MainThreadHandler.handler.post { listeners.toList().forEach { it.onDisconnected() } }
        }
    }

    fun addListener(listener: ConnectivityListener) {
        listeners.add(listener)
        if (listeners.size == 1) {
            context.getSystemService(ConnectivityManager::class.java)
                ?.registerDefaultNetworkCallback(callback, MainThreadHandler.handler)
        }
    }

    fun removeListener(listener: ConnectivityListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.getSystemService(ConnectivityManager::class.java)
                ?.unregisterNetworkCallback(callback)
        }
    }
}

object ConnectivityMonitorProvider {
    val monitor: ConnectivityMonitor by lazy { ConnectivityMonitor(BelrobexTvApplication.appContext) }
}

object MainThreadHandler {
    val handler = Handler(Looper.getMainLooper())
}
