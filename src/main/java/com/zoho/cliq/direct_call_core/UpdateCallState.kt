/*
 * Passes a peer-connection state change on to the callback and then stores it for the active call.
 * CONNECTED and DISCONNECTED trigger their callback handlers, and any other state is just logged.
 * Exceptions are logged and swallowed.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

internal suspend fun CallRepository.updateCallState(
    scope: CoroutineScope,
    callState: AVCallState,
    callback: CallRepositoryPeerConnectionCallback,
) {
    try {
        // The callback runs before the active call id is checked, so handlers still fire when no
        // call is active.
        when (callState) {
            AVCallState.CONNECTED ->
                callback.handleCallConnected()
            AVCallState.DISCONNECTED ->
                callback.handleCallDisconnected()
            else ->
                callLogD(scope, "Call state updated to: $callState")
        }

        val callId =
            activeCallId ?: run {
                callLogD(scope, "Cannot update call state: activeCallId is null")
                return
            }
        // The state is saved under the call id read after the callback ran.
        localDataSource.updateCallState(callId = callId, callState = callState)
    } catch (e: Exception) {
        callLogD(scope, "Exception in updateCallState: ${e.message}")
    }
}
