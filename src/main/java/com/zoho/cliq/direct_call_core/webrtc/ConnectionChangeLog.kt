/*
 * Writes each new peer connection state to the debug log and changes nothing else.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.PeerConnection

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.logConnectionChange(
    newState: PeerConnection.PeerConnectionState
) {
    callLogD("onConnectionChange $newState")
}
