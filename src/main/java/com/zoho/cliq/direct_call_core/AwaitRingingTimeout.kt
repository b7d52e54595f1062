package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Suspending coroutine that waits for the call to become ongoing.
 *
 * After 35000 milliseconds the call is terminated with [CallEndedReason.RINGING_TIMEOUT].
 */
suspend fun CoroutineScope.awaitRingingTimeout(repository: CallRepository) {
    // delay is cancellable, so cancelling the job within 35 s skips clearSession entirely.
    delay(35000L)
    callLogD("call Ongoing timer expired")

    repository.clearSession(CallEndedReason.RINGING_TIMEOUT)
}
