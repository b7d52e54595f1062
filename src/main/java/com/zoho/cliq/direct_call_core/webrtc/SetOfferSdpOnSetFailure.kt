/*
 * Logs a failure to set the offer SDP, with its message.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.setOfferSdpOnSetFailure(msg: String?) {
    callLogD("onSetFailure $msg")
}
