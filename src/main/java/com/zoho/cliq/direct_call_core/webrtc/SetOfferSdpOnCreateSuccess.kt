/*
 * Logs that the offer SDP was created, with no other effect on the connection.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope

import org.webrtc.SessionDescription

internal suspend fun CoroutineScope.setOfferSdpOnCreateSuccess(sdp: SessionDescription) {
    callLogD("setOfferSdp onCreateSuccess $sdp")
}
