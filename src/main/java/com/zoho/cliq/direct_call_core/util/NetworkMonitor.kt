/*
 * Tracks the device's connectivity and whether a server under baseUrl is reachable. After
 * register, each ConnectivityManager callback cancels any running check and launches
 * evaluateNetworkState on an IO scope. That evaluation classifies the active network's transport
 * and runs an HTTP probe to tell "connected" from "no internet". It stores the result in the
 * companion's status and notifies the listener only when the result differs. A companion lock
 * serialises register, unregister and job replacement, and currentReceiver lets only one instance
 * be registered at a time; unregister tears the scope down, and register rebuilds it.
 */
package com.zoho.cliq.direct_call_core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

class NetworkMonitor(
    private val networkListener: NetworkListener,
    private val baseUrl : String,
    private val userAgent : String
) {

    companion object {

        private const val TAG = "NetworkReceiver"
        /**
         * Holds the instance that registered; while it is non-null, register on any instance only
         * logs and returns.
         */
        var currentReceiver: NetworkMonitor? = null
        /**
         * Shared by every instance, so registration and job replacement are serialised
         * process-wide, not per object.
         */
        private val lock = Any()

         /**
          * Last evaluated status, shared across instances; new results are compared against it so
          * listeners hear only changes.
          */
         var status: Int = TYPE_NOT_CONNECTED

        const val TYPE_WIFI = 1
        const val TYPE_MOBILE = 2
        const val TYPE_WIFI_NO_INTERNET = 3
        const val TYPE_MOBILE_NO_INTERNET = 4
        const val TYPE_ETHERNET = 5
        const val TYPE_ETHERNET_NO_INTERNET = 6
        const val TYPE_NOT_CONNECTED = 0
    }

    private var connectivityManager: ConnectivityManager? = null

    private var applicationContext: Context? = null

    private var currentUserId: String? = null

    /**
     * SupervisorJob keeps one failed evaluation from cancelling the scope; unregister sets this to
     * null, and register creates a new one.
     */
    private var scope: CoroutineScope? = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Only the latest evaluation is kept; each new trigger cancels it first.
     */
    private var networkStateEvaluationJob: Job? = null


    /**
     * Each event re-evaluates the system's active network, not the network passed in, so losing a
     * secondary network can still leave the status unchanged.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            callLogD(this,"NetworkReceiver Network available: $network")
            triggerNetworkStateEvaluation()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            callLogD(this,"NetworkReceiver Network lost: $network")
            triggerNetworkStateEvaluation()
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities,
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            triggerNetworkStateEvaluation()
        }
    }

    private suspend fun evaluateNetworkState() {
        // Returns without touching status when not registered, since unregister clears the
        // context.
        val context = applicationContext ?: return

        val cm = connectivityManager ?: (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).also {
            connectivityManager = it
        }

        val activeNetwork: Network? = cm.activeNetwork
        val capabilities = activeNetwork?.let { cm.getNetworkCapabilities(it) }


        // Stays TYPE_NOT_CONNECTED when there is no active network, no capabilities, or a
        // transport other than Wi-Fi, cellular or Ethernet.
        var newCalculatedStatus = TYPE_NOT_CONNECTED

        if (capabilities != null) {
            // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular transports
            // is classed as Wi-Fi.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                newCalculatedStatus = try {
                    if (hasActiveInternetConnection() > 0) TYPE_WIFI else TYPE_WIFI_NO_INTERNET
                } catch (e: CancellationException) {
                    status
                } catch (e: Exception) {
                    TYPE_WIFI_NO_INTERNET
                }
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                newCalculatedStatus = try {
                    if (hasActiveInternetConnection() > 0) TYPE_MOBILE else TYPE_MOBILE_NO_INTERNET
                } catch (e: CancellationException) {
                    status
                } catch (e: Exception) {
                    TYPE_MOBILE_NO_INTERNET
                }
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                newCalculatedStatus = try {
                    if (hasActiveInternetConnection() > 0) TYPE_ETHERNET else TYPE_ETHERNET_NO_INTERNET
                } catch (e: CancellationException) {
                    status
                } catch (e: Exception) {
                    TYPE_ETHERNET_NO_INTERNET
                }
            }
        }
        // Example: status is 1 (WIFI) and the probe fails, giving 3; status becomes 3 and the
        // listener receives 3, while a later evaluation that again yields 3 only logs.
        if (status != newCalculatedStatus) {
            status = newCalculatedStatus
            networkListener.onNetworkChange(status)
            callLogD(this@NetworkMonitor,"NetworkReceiver Network status updated to: ${statusToString(status)}")
        } else {
            callLogD(this@NetworkMonitor,"NetworkReceiver Network status unchanged: ${statusToString(status)}, newCalculated: ${statusToString(newCalculatedStatus)}")
        }
    }

    /**
     * Returns the elapsed milliseconds for a 200–399 reply, or -1 for any other code or an
     * IOException; callers treat only a value above zero as reachable.
     */
    private suspend fun hasActiveInternetConnection(): Long {
        val dispatcher = Dispatchers.IO
        return withContext(dispatcher) {

            val urlPath = "/officechat/images/default/av_network_prediction.png"
            val urlString = baseUrl + urlPath

            try {
                val startTime = System.currentTimeMillis()

                val connection = URL(urlString).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                if(userAgent.isNotEmpty())
                    connection.setRequestProperty("User-Agent", userAgent)

                connection.instanceFollowRedirects = true
                // Timeouts surface as SocketTimeoutException, an IOException, so a slow server
                // yields -1 after at most about 2 s to connect plus 5 s to read.
                connection.connectTimeout = 2000
                connection.readTimeout = 5000

                // Only the status code is read; disconnect runs even when connect or responseCode
                // throws, and that exception then reaches the IOException catch.
                val responseCode = try {
                    connection.connect()
                    connection.responseCode
                } finally {
                    connection.disconnect()
                }

                if (responseCode in 200..399) {
                    return@withContext (System.currentTimeMillis() - startTime)
                } else {
                    return@withContext -1L
                }
            } catch (e: IOException) {
                return@withContext -1L
            }
        }
    }

    private fun statusToString(statusValue: Int): String {
        return when (statusValue) {
            TYPE_WIFI -> "WIFI"
            TYPE_MOBILE -> "MOBILE"
            TYPE_ETHERNET -> "ETHERNET"
            TYPE_WIFI_NO_INTERNET -> "WIFI_NO_INTERNET"
            TYPE_MOBILE_NO_INTERNET -> "MOBILE_NO_INTERNET"
            TYPE_ETHERNET_NO_INTERNET -> "ETHERNET_NO_INTERNET"
            TYPE_NOT_CONNECTED -> "NOT_CONNECTED"
            else -> "UNKNOWN_STATUS"
        }
    }

    /**
     * Cancel-then-launch under the lock leaves at most one evaluation running during bursts of
     * callbacks; after unregister the scope is null, so nothing is launched.
     */
    private fun triggerNetworkStateEvaluation() {
        synchronized(lock) {
            networkStateEvaluationJob?.cancel()
            networkStateEvaluationJob = scope?.launch {
                evaluateNetworkState()
            }
        }
    }

    fun recheckNetworkState() {
        triggerNetworkStateEvaluation()
    }

    /**
     * The immediate trigger at the end computes a first status without waiting for a system
     * callback.
     */
    fun register(context: Context, userId: String) {
        synchronized(lock) {
            if (currentReceiver == null) {
                currentReceiver = this

                applicationContext = context.applicationContext
                currentUserId = userId
                connectivityManager = applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

                // After unregister the scope is null or cancelled, so re-registering needs a fresh
                // scope before anything is launched.
                if (scope?.isActive != true) {
                    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
                }

                val networkRequest = NetworkRequest.Builder().build()
                connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)
                callLogD(this@NetworkMonitor,"NetworkReceiver registered for user: [REDACTED]")

                triggerNetworkStateEvaluation()
            } else {
                callLogD(this@NetworkMonitor,"NetworkReceiver already registered. Ignoring duplicate registration.")
            }
        }
    }


    /**
     * Android throws when unregistering a callback that was never registered; this is caught and
     * logged so teardown continues. Companion status is not reset, and currentReceiver is cleared
     * only if this instance holds it.
     */
    fun unregister() {
        synchronized(lock) {
            try {
                connectivityManager?.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                callLogD(this@NetworkMonitor,"NetworkReceiver Exception while unregistering network callback: ${e.message}")
            }
            networkStateEvaluationJob?.cancel()
            scope?.cancel()
            scope = null
            connectivityManager = null
            applicationContext = null
            callLogD(this@NetworkMonitor,"NetworkReceiver unregistered.")
            currentUserId = null
            if (currentReceiver === this) currentReceiver = null
        }
    }
}
