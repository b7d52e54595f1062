/*
 * Polls the call's frequent-polling endpoint while the scope is active and the session ongoing,
 * passing successful data to processPollingResponse, logging errors, and waiting pollingInterval
 * between passes.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the frequent polling loop for the call lifecycle.
 */
internal suspend fun CallRepository.runFrequentPolling(
    scope: CoroutineScope,
    pollingInterval: Long,
    callId: String
) {
    while (scope.isActive && isCallSessionOngoing) {
        try {
            // A fetch taking over 30 seconds gives null and is skipped without logging before the
            // wait.
            withTimeoutOrNull(30000L) { fetchFrequentPollingResponse(callId) }?.let { result ->
                when (result.status) {
                    Result.Status.SUCCESS -> processPollingResponse(result.data)
                    Result.Status.ERROR -> {
                        callLogD(scope, "Polling error: ${result.message}")
                    }

                    else -> Unit
                }
            }
            delay(pollingInterval)
        } catch (e: Exception) {
            callLogD(scope, "Exception in frequent polling: ${e.message}")
            // Waiting after an exception too keeps a repeating failure from looping without pause.
            delay(pollingInterval)
        }
    }
}
