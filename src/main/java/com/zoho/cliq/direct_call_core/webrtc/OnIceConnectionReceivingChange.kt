/*
 * Only logs whether the ICE connection is receiving; no state on the model changes.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.loggers.callLogD

suspend fun CoroutineScope.onIceConnectionReceivingChange(receiving: Boolean) {
    callLogD("onIceConnectionReceivingChange $receiving")
}
