/*
 * Logs that a session description was set; no state is touched.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.logOfferSetSuccess() {
    callLogD("onSetSuccess ")
}
