/*
 * Holds the state of one user's direct call session, including timers, the peer connection, the
 * WebSocket link and a coroutine scope, and tears it all down on request. Instances are kept in a
 * shared table keyed by user id, and a lookup for an unregistered user fails. The peer connection
 * callback turns connection state changes into actions: the first CONNECTED drops the WebSocket,
 * and DISCONNECTED or FAILED either pause the session when the network is down or start recovery
 * by requesting a fresh WebSocket URL. Device-conflict responses are passed to the optional E2EE
 * handler.
 */
package com.zoho.cliq.direct_call_core

import android.util.Log
import c7.k
import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseCallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseWebSocketConnectionDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import java.io.File
import java.util.ArrayList
import java.util.Hashtable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import org.json.JSONObject

/**
 * The constructor is private. The builder also supplies the E2EE handler and the feature flags
 * read in constructLocalUserClientSupport.
 */
class CallRepository private constructor(
    private val remoteDataSource: BaseCallRemoteDataSource,
    private val localDataSource: BaseCallLocalDataSource,
    private val webSocketConnectionDataSource: BaseWebSocketConnectionDataSource,
    private val networkStateProvider: NetworkStateProvider,
    private val logFileDirectory: File,
    private val builder: Builder
) : BaseCallRepository {
    private var directCallCallback: DirectCallCallback? = null


    /**
     * Holds a status code in the scale used by getNetworkStatusString. The initial 0 reads as "Not
     * Connected".
     */
    private var lastKnownNetworkStatus: Int? = 0

    override var peerConnection: BasePeerConnectionModel? = null
    private var isOfferSDPDescriptionProcessed = false
    /**
     * Set on the first CONNECTED state, so the WebSocket is disconnected only once per connection
     * lifetime, not on every reconnect.
     */
    private var isCallConnectedOnce = false

    /**
     * A null value means no session. Both clearSession and the peer connection callback return
     * early in that case.
     */
    private var activeCallId: String? = null
    private var localUserClientSupport: ClientSupport? = null
    private var remoteUserClientSupport: ClientSupport? = null
    private var callInitiatingTimerJob: Job? = null
    private var callRingingTimerJob: Job? = null
    private var callConnectingTimerJob: Job? = null
    private var callOngoingTimerJob: Job? = null
    private var frequentPollingTimerJob: Job? = null
    private var networkMonitoringJob: Job? = null
    private var frequentPollingSequenceNo = 0
    private var initialReconnectionAttempted = false
    private var initialReconnectTimerJob: Job? = null
    /**
     * Read once from the builder. When it is null, handleDeviceConflict only logs.
     */
    private val e2EeHandler: E2EEHandler? = builder.e2EEHandler
    private var isE2EEForRemoteUserEnabled: Boolean = false
    private var repositoryCoroutine: CoroutineScope? = null
    private val wmsMessageIdList: ArrayList<String> = ArrayList()

    private val cdnRttArr: ArrayList<Long> = ArrayList()

    private var isCallSessionOngoing = false


    companion object {
        /**
         * Keyed by user id. Hashtable synchronizes its own methods, but the lookup below is still
         * a separate read.
         */
        private var instances = Hashtable<String, CallRepository>()
        fun instance(userId: String): CallRepository {
            val instance = instances[userId]
            // checkNotNull throws IllegalStateException with this message when no instance is
            // registered for the user.
            checkNotNull(instance) { "CallRepository not initialized for user $userId" }
            return instance
        }
    }

    /**
     * Synchronized on this instance, so concurrent teardown requests run one after another rather
     * than interleaving.
     */
    @Synchronized
    internal fun clearSession(reason: CallEndedReason) {
        if (activeCallId == null) return

        callLogD("Clear session has been called with reason: $reason")

        // Polling and timers are stopped before the connections are closed, so no timer fires
        // against a half-disposed session.
        frequentPollingSequenceNo = 0
        stopFrequentPolling()
        cancelAllTimers()

        // Both calls share one try. If disconnect throws, disposeConnection is skipped and only a
        // log line is written.
        try {
            webSocketConnectionDataSource.disconnect()
            peerConnection?.disposeConnection()
        } catch (e: Exception) {
            callLogD("Exception during connection cleanup: ${e.message}")
        }

        resetSessionState()

        // The callback is told the reason only after local state has been reset.
        directCallCallback?.endCall(reason)

        // The scope is cancelled and nulled last. The next ensureCoroutineScopeActive call then
        // builds a fresh scope.
        repositoryCoroutine?.cancel()
        repositoryCoroutine = null
    }

    /**
     * Each job is cancelled and then nulled, so a later null check shows no timer is pending. The
     * frequent-polling job is handled separately by stopFrequentPolling.
     */
    private fun cancelAllTimers() {
        callInitiatingTimerJob?.cancel()
        callRingingTimerJob?.cancel()
        callConnectingTimerJob?.cancel()
        callOngoingTimerJob?.cancel()
        initialReconnectTimerJob?.cancel()
        networkMonitoringJob?.cancel()

        callInitiatingTimerJob = null
        callRingingTimerJob = null
        callConnectingTimerJob = null
        callOngoingTimerJob = null
        initialReconnectTimerJob = null
        networkMonitoringJob = null
    }

    /**
     * The arguments are positional. Every builder-driven flag is false when featureConfig is null,
     * and the last one is true only when E2EE is enabled in config and also for the remote user.
     */
    private fun constructLocalUserClientSupport() {
        localUserClientSupport = ClientSupport(
            true, true, true, true,
            builder.featureConfig?.isAddUserFeatureSupported == true,
            builder.featureConfig?.isHandOffFeatureSupported == true,
            builder.featureConfig?.isNewRtcConnectionFlowEnabled == true,
            false, false, false, false, false, false,
            builder.featureConfig?.isE2EEEnabled == true && isE2EEForRemoteUserEnabled
        )
    }

    private val peerConnectionCallback = object : CallRepositoryPeerConnectionCallback() {
        override fun onPeerConnectionStateChanged(connectionState: PeerConnectionState) {
            // Events that arrive after clearSession are dropped.
            if (activeCallId == null) {
                callLogD("onPeerConnectionStateChanged Ignored ($connectionState)")
                return
            }
            when (connectionState) {
                PeerConnectionState.CONNECTED -> {
                    if (!isCallConnectedOnce) {
                        webSocketConnectionDataSource.disconnect()
                        isCallConnectedOnce = true
                    }
                    // The nullable status defaults to 0 here, which logs as "Not Connected".
                    callLogD("Local Peer connected. Net: ${getNetworkStatusString(lastKnownNetworkStatus ?: 0)}")
                    directCallCallback?.onPeerConnectionStateChanged(connectionState)
                }

                PeerConnectionState.RECONNECTING -> {

                    directCallCallback?.onPeerConnectionStateChanged(connectionState)
                }

                PeerConnectionState.DISCONNECTED, PeerConnectionState.FAILED -> {
                    // With no network, the UI is shown RECONNECTING, while polling and the socket
                    // are stopped and the session is paused with the last known status.
                    if (!isNetworkAvailable) {
                        callLogD("PeerConnection $connectionState. Net Dropped. Suspending.")
                        directCallCallback?.onPeerConnectionStateChanged(PeerConnectionState.RECONNECTING)
                        stopFrequentPolling()
                        webSocketConnectionDataSource.disconnect()
                        pauseCallSession(lastKnownNetworkStatus)
                        return
                    }

                    callLogD("PeerConnection $connectionState. Starting Recovery.")
                    webSocketConnectionDataSource.disconnect()
                    directCallCallback?.onPeerConnectionStateChanged(PeerConnectionState.RECONNECTING)
                    // With the network up, recovery starts from a new WebSocket URL request marked
                    // as a first attempt.
                    requestLatestWebSocketUrl(isRetry = false)
                }

                else -> {
                    callLogD("PeerConnection state $connectionState")
                    directCallCallback?.onPeerConnectionStateChanged(connectionState)
                }
            }
        }

        override fun onIceGatheringCompleted(offerSDP: String?) {
            callLogD("onIceGatheringCompleted")
            directCallCallback?.onIceGatheringCompleted(offerSDP)
        }
    }


    /**
     * Maps a network status code to a readable label
     */
    private fun getNetworkStatusString(networkStatus: Int): String {
        // For example, code 4 yields "Mobile (No Internet)", and any code outside 0 to 6 yields
        // "Unknown".
        return when (networkStatus) {
            0 -> "Not Connected"
            1 -> "WiFi"
            2 -> "Mobile"
            3 -> "WiFi (No Internet)"
            4 -> "Mobile (No Internet)"
            5 -> "Ethernet"
            6 -> "Ethernet (No Internet)"
            else -> "Unknown"
        }
    }

    /**
     * Conditionally ensure coroutine scope is active - only creates new scope if needed
     */
    private fun ensureCoroutineScopeActive() {
        // A new scope is built only when none exists or the old one is no longer active. With a
        // SupervisorJob, a failed child does not cancel the whole scope; a cancelled one is replaced.
        if (repositoryCoroutine?.isActive != true) {
            // Children run on the main thread. Uncaught child exceptions go to
            // handleCoroutineException instead of crashing the scope.
            repositoryCoroutine = CoroutineScope(
                (SupervisorJob() + Dispatchers.Main)
                    + CoroutineExceptionHandler { _, throwable -> handleCoroutineException(throwable) }
            )
        }
    }

    /**
     * Handle exceptions within the scope - can be catched from CoroutineExceptionHandler
     */
    private fun handleCoroutineException(throwable: Throwable) {
        callLogD("Critical error in CallRepository: ${throwable.message}")
        // Only OutOfMemoryError clears the whole session. SecurityException only notifies the
        // callback, and anything else is logged with its stack trace.
        when (throwable) {
            is OutOfMemoryError -> {
                clearSession(CallEndedReason.ERROR)
            }

            is SecurityException -> {
                // Handle permission issues
                directCallCallback?.endCall(CallEndedReason.ERROR)
            }

            else -> {
                callLogD("Unhandled exception: ${Log.getStackTraceString(throwable)}")
            }
        }
    }


    /**
     * Every exception is caught and logged, so callers never see a failure, and a false result
     * from the handler is only logged.
     */
    private suspend fun handleDeviceConflict(response: InitiateCallResponse, deviceId:String) {
        try {
            e2EeHandler?.let { handler ->
                // Handle new e2ee bundles if present
                if (response.hasE2EEBundles()) {
                    val gson = k()
                    // The response is turned into a JSON string and parsed into a JSONObject,
                    // which is the form the handler accepts.
                    val jsonString = gson.f(response)
                    val jsonObject = JSONObject(jsonString)
                    val result = handler.onDeviceConflict(deviceId, jsonObject)
                    callLogD("Device conflict resolution result: $result")

                    if (!result) {
                        callLogD("Failed to resolve device conflict")
                    }
                }

                // Handle devices to clear
                if (response.hasDevicesToClear()) {
                    val devicesToClear = response.getClearedDevices()
                    // A null device list becomes an empty array rather than skipping the call.
                    val clearResult = handler.clearSignalSessions(devicesToClear?.toTypedArray()?: emptyArray())
                    if (!clearResult) {
                        callLogD("Failed to clear signal sessions for removed devices")
                    }
                }
            } ?: callLogD("AVE2EEHandler not available for device conflict resolution")
        } catch (e: Exception) {
            callLogD("Exception in handleDeviceConflict: ${e.message}")
        }
    }


}
