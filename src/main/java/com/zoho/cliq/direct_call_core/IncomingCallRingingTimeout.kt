/*
 * Suspends for 30 seconds, then logs the expiry and clears the repository session as an incoming
 * ringing timeout; cancelling the coroutine during the delay skips the clear.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class IncomingCallRingingTimeout(
    private val repository: CallRepository
) {
    suspend operator fun invoke(scope:CoroutineScope){
        delay(30_000)
        callLogD(scope,"incoming call rinfing timer expired")
        repository.clearSession(CallEndedReason.INCOMING_RINGING_TIMEOUT)
    }
}
