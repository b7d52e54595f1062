/*
 * Logs the new signaling state; nothing is stored or acted on here.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import org.webrtc.PeerConnection

internal fun CoroutineScope.onSignalingChange(signalingState: PeerConnection.SignalingState) = callLogD("onSignalingChange $signalingState")
