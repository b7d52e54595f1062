/*
 * Only logs the new ICE gathering state, which may be null; no other state changes.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.PeerConnection

suspend fun CoroutineScope.onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState?) {
    callLogD("onIceGatheringChange $iceGatheringState")
}
