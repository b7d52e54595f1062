/*
 * Logs the message from a failed set-description step, together with the calling scope.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.logOfferSetFailure(
    message: String?
) {
    callLogD(this, "onSetFailure ${message}")
}
