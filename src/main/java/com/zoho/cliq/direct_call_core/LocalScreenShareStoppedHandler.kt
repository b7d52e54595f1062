/*
 * Stops screen sharing for the repository's active call, logging rather than throwing when there
 * is no active call or stopping fails.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

class LocalScreenShareStoppedHandler(
    private val repository: CallRepository
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Read once into a local so the null check and the stop request use the same value.
            val activeCallId = repository.activeCallId
            val result = if (activeCallId != null) repository.stopScreenShare(activeCallId) else null
            if (result == null) {
                callLogD(scope,"Cannot stop screen share: activeCallId is null")
            }
        } catch (e: Exception) {
            callLogD(scope, "Exception in onLocalScreenShareStopped: ${e.message}")
        }
    }
}
