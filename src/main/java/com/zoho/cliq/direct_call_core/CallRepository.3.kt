package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.NetworkQuality
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Repository class that coordinates between local data source.
 * Handles the business logic for call management.
 * Implements BaseCallRepository interface.
 */
class CallRepository(
    private val localDataSource: BaseCallLocalDataSource,
) : BaseCallRepository {

    // Repository-owned coroutine scope
    private var repositoryCoroutine: CoroutineScope? = null
    
    // Network reliability monitoring
    private var activeCallId: String? = null

    // Store callback for network quality updates
    private var directCallCallback: DirectCallCallback? = null
    private var  isCallSessionOngoing: Boolean = false

    /**
     * Handle network disconnection
     */
    private fun handleNetworkDisconnection() {
        // When no scope has been set, the disconnection is dropped without any log.
        repositoryCoroutine?.launch(context = Dispatchers.IO) {
            try {
                val callIdValue = this@CallRepository.activeCallId

                if (callIdValue == null) {
                    return@launch
                }

                val currentCall = this@CallRepository.localDataSource.getCallDetails(callIdValue)
                // A missing call (null) matches neither state, so only a live or connecting call
                // is marked DISCONNECTED.
                if (currentCall?.callState == AVCallState.CONNECTED ||
                    currentCall?.callState == AVCallState.CONNECTING) {

                    callLogD("Network disconnected during active call")

                    // The state is stored before the callback hears NO_INTERNET; if the update
                    // throws, the callback is never notified.
                    this@CallRepository.localDataSource.updateCallState(callIdValue, AVCallState.DISCONNECTED)

                    // Notify callback of network quality change
                    directCallCallback?.onNetworkQualityChanged(NetworkQuality.NO_INTERNET)

                }
            } catch (e: Exception) {
                callLogD("Exception in handleNetworkDisconnection: ${e.message}")
            }
        }
    }

    /**
     * Handle network reconnection
     */
    private fun handleNetworkReconnection() {
        callLogD("Network reconnected with internet")

        repositoryCoroutine?.launch(context = Dispatchers.IO) {
            try {
                val callIdValue = activeCallId
                if (callIdValue != null) {
                    // Notify callback of network quality change
                    directCallCallback?.onNetworkQualityChanged(NetworkQuality.CONNECTED)

                    // Polling restarts on reconnect only while a call session is ongoing.
                    if(isCallSessionOngoing){
                        startFrequentPolling()
                    }

                }
            } catch (e: Exception) {
                callLogD("Exception in handleNetworkReconnection: ${e.message}")
            }
        }
    }


    /**
     * Handle no internet
     */
    private fun handleNoInternetConnection() {
        callLogD("No internet connection detected")
        // This runs on the caller's thread, unlike the disconnect and reconnect handlers, which
        // launch on the repository scope.
        try {
            // Notify callback of network quality change
            directCallCallback?.onNetworkQualityChanged(NetworkQuality.NO_INTERNET)
            // If the callback throws, this line is skipped and polling keeps running; the
            // exception is only logged.
            stopFrequentPolling()
        } catch (e: Exception) {
            callLogD("Exception in handleNoInternetConnection: ${e.message}")
        }
    }



    /**
     * Checks if any participant is currently sharing their screen
     * @param callId The call ID to check
     * @return true if any participant is sharing screen, false otherwise
     */
    private suspend fun isScreenSharingActive(callId: String?): Boolean {
        return try {
            // first() reads only the current participant list, not later updates.
            val participants = localDataSource.getCallParticipants(callId).first()
            participants.any { it.isScreenSharing }
        } catch (e: Exception) {
            callLogE("Error checking screen sharing status: ${e.message}")
            // A failed lookup counts as no screen sharing.
            false
        }
    }
    
}
