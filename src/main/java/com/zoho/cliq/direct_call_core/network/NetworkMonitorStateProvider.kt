/*
 * Adapts NetworkMonitor to NetworkStateProvider. It builds a monitor with itself as listener and
 * forwards register, unregister and recheck to it. Every change the monitor reports through
 * onNetworkChange is republished in a StateFlow that starts at TYPE_NOT_CONNECTED. The boolean
 * queries use currentNetworkStatus, while getCurrentNetworkStatus reads the monitor's
 * companion-level status, so both reflect the last evaluation rather than the flow.
 */
package com.zoho.cliq.direct_call_core.network

import android.content.Context
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.util.NetworkListener
import com.zoho.cliq.direct_call_core.util.NetworkMonitor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class NetworkMonitorStateProvider(
    private val baseUrl: String,
    private val userAgent: String
) : NetworkStateProvider, NetworkListener {

    /**
     * The monitor reports changes back through onNetworkChange on this instance, so it is built
     * with this as its listener while the provider is constructed.
     */
    private val networkMonitor = NetworkMonitor(
        networkListener = this,
        baseUrl = baseUrl,
        userAgent = userAgent
    )

    /**
     * Holds the latest status pushed by the monitor; StateFlow does not re-emit an equal value,
     * and the monitor itself only calls back when the status differs.
     */
    private val _networkStatus = MutableStateFlow(NetworkMonitor.TYPE_NOT_CONNECTED)

    /**
     * A second registration is ignored by the monitor while any monitor instance is registered, so
     * repeated calls are harmless here.
     */
    fun register(context: Context, userId: String) {

        networkMonitor.register(context, userId)
    }

    fun unregister() {
        networkMonitor.unregister()
    }

    override fun observeNetworkStatus(): Flow<Int> {
        return _networkStatus.asStateFlow()
    }

    override fun getCurrentNetworkStatus(): Int {
        return NetworkMonitor.status
    }

    override fun isMobileConnected(): Boolean {
        return currentNetworkStatus == NetworkMonitor.TYPE_MOBILE
    }

    override fun isNetworkAvailable(): Boolean {
        // Only the three connected-with-internet codes count; the NO_INTERNET codes 3, 4 and 6 and
        // TYPE_NOT_CONNECTED all return false.
        return when (currentNetworkStatus) {
            NetworkMonitor.TYPE_WIFI,
            NetworkMonitor.TYPE_MOBILE,
            NetworkMonitor.TYPE_ETHERNET -> {
                true
            }
            else -> {
                false
            }
        }
    }

    override fun isWiFiConnected(): Boolean {
        return currentNetworkStatus == NetworkMonitor.TYPE_WIFI
    }

    /**
     * Called from the monitor's IO coroutine, not the main thread; setting MutableStateFlow.value
     * is thread-safe.
     */
    override fun onNetworkChange(networkStatus: Int) {
        callLogD(this,"onNetworkChange changed to: $networkStatus")
        _networkStatus.value = networkStatus
    }

    override fun recheckNetworkState() {
        networkMonitor.recheckNetworkState()
    }
}
