/*
 * Reacts to ICE connection state changes by storing the state on the shared PeerConnectionModel,
 * reporting a call state through its callback and driving reconnection. On CONNECTED it stops both
 * reconnection timers, clears the renegotiation flag and the disconnect count, reports CONNECTED
 * and sends network stats. On DISCONNECTED or FAILED it reports DISCONNECTED, then starts the
 * reconnection timeout and a reconnection. Every other state, and null, only updates the stored
 * state.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.PeerConnection

suspend fun CoroutineScope.onIceConnectionChange(
    state: PeerConnection.IceConnectionState?,
    peerConnectionModel: PeerConnectionModel
) {
    callLogD("onIceConnectionChange $state")
    peerConnectionModel.peerConnectionState = state
    when (peerConnectionModel.peerConnectionState) {
        PeerConnection.IceConnectionState.CONNECTED -> {
            // Only the timeout timer reference is set to null afterwards; reconnectionTimer is
            // cancelled and purged but keeps its reference.
            peerConnectionModel.reconnectionTimer?.cancel()
            peerConnectionModel.reconnectionTimer?.purge()
            peerConnectionModel.reconnectionTimeoutTimer?.cancel()
            peerConnectionModel.reconnectionTimeoutTimer?.purge()
            peerConnectionModel.reconnectionTimeoutTimer = null
            peerConnectionModel.isRenegotiate = false
            peerConnectionModel.disconnectedCount = 0
            peerConnectionModel.peerConnectionCallback?.updateCallState(AVCallState.CONNECTED)
            peerConnectionModel.sendNetworkStatsOnConnection()
        }

        PeerConnection.IceConnectionState.DISCONNECTED, PeerConnection.IceConnectionState.FAILED -> {
            peerConnectionModel.peerConnectionCallback?.updateCallState(AVCallState.DISCONNECTED)
        }

        PeerConnection.IceConnectionState.CHECKING,
        PeerConnection.IceConnectionState.CLOSED,
        PeerConnection.IceConnectionState.COMPLETED,
        PeerConnection.IceConnectionState.NEW,
        null -> {
        }
    }
    // This runs after the when, so DISCONNECTED is reported before the timeout and reconnection
    // start; FAILED reconnects with no delay.
    if (state == PeerConnection.IceConnectionState.FAILED ||
        state == PeerConnection.IceConnectionState.DISCONNECTED
    ) {
        peerConnectionModel.startReconnectionTimeout()
        // A disconnection may recover by itself, so reconnecting waits a little
        peerConnectionModel.startReconnection(
            if (state == PeerConnection.IceConnectionState.DISCONNECTED) 2000 else 0L
        )
    }
}
