package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Suspending coroutine that waits for an outgoing call to connect.
 *
 * After 30000 milliseconds the call is terminated with
 * [CallEndedReason.OUTGOING_CONNECTING_TIMEOUT].
 */
internal suspend fun CoroutineScope.awaitOutgoingConnectingTimeout(repository: CallRepository) {
    // Cancelling this job within 30 s means delay throws, so clearSession never runs.
    delay(30000L)
    callLogD("outgoing call connecting timer expired")

    repository.clearSession(CallEndedReason.OUTGOING_CONNECTING_TIMEOUT)
}
