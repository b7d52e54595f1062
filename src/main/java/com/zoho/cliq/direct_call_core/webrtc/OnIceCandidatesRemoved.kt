/*
 * Only logs the removed ICE candidates array; no stored candidate or call state is updated.
 */
package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.IceCandidate

suspend fun CoroutineScope.onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
    callLogD("onIceCandidatesRemoved $candidates")
}
