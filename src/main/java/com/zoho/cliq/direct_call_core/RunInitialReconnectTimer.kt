package com.zoho.cliq.direct_call_core

import app.call.model.CallDetails

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * After an initial delay, fires up to 4 initial-reconnect probes, spaced one connection-timeout apart.
 * From the 4th probe on, it cancels and clears [CallRepository.initialReconnectTimerJob].
 *
 * @param callDetail The active call details used to derive connection timeout.
 *                       Falls back to 5000 ms if null.
 */
suspend fun CoroutineScope.runInitialReconnectTimer(
    repository: CallRepository,
    delay: Long,
    callDetail: CallDetails?
) {
    delay(delay)
    callLogD("initialReconnectTimerJob started")
    var initialReconnectTimerCount = 0
    while (isActive) {
        // Counts 0 to 3 give four probes. With the 5000 ms fallback, the last probe fires 15000 ms
        // after the initial delay.
        if(initialReconnectTimerCount<4){
            callLogD("initialReconnectTimerJob count is $initialReconnectTimerCount")
            // Cancellation is cooperative. If this coroutine is that job, the loop ends at the
            // next delay at the latest.
            if(initialReconnectTimerCount > 2){
                repository.initialReconnectTimerJob?.cancel()
                repository.initialReconnectTimerJob = null
            }
            repository.peerConnection?.triggerInitialReconnection(initialReconnectTimerCount)
            initialReconnectTimerCount++
            val connectionTimeOut = callDetail?.connectionTimeOut ?: 5000L
            delay(connectionTimeOut)
        } else {
            break
        }

    }
}
