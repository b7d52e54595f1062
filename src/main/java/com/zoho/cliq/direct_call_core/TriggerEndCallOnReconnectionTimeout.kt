/*
 * Ends the active call with reason RECONNECTION_TIMEOUT once reconnection has timed out. If there
 * is no active call, or something throws, the only effect is a log line.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

internal suspend fun CallRepository.triggerEndCallOnReconnectionTimeout(scope: CoroutineScope) {
    try {
        callLogD(scope, "Reconnection timeout reached - ending call")
        val callId =
            activeCallId ?: run {
                callLogD(scope, "Cannot end call on timeout: activeCallId is null")
                return
            }
        // The elvis branch logs only when `endCall` evaluates to null.
        endCall(callId, CallEndedReason.RECONNECTION_TIMEOUT)
            ?: callLogD(scope, "Cannot end call on timeout: activeCallId is null")
    } catch (e: Exception) {
        callLogD(scope, "Exception in triggerEndCallOnReconnectionTimeout: ${e.message}")
    }
}
