/*
 * Wraps holdStatusUpdateRequest in a retry loop. Any HTTP response, successful or not, ends the
 * loop at once. Timeouts and exceptions accepted by retryCheck lead to another attempt.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

// Retries the hold update with a timeout per attempt and a backoff delay between attempts.
internal suspend fun CallRemoteDataSource.holdStatusUpdateWithRetry(
    retryCount: Int,
    timeout: Long,
    retryInterval: Long,
    callId: String,
    requestBody: JSONObject
): Result<Unit> {
    var lastError: Exception? = null
    // With retryCount 3, attempts 0, 1 and 2 run, and a delay follows only attempts 0 and 1. With
    // retryCount 0 or less, nothing runs and the final error is returned.
    repeat(retryCount) { attempt ->
        try {
            val response = withTimeoutOrNull(timeout) {
                holdStatusUpdateRequest(
                    callId = callId,
                    requestBody = requestBody
                )
            }
            // withTimeoutOrNull yields null on timeout. That case is retried while attempts
            // remain, without asking retryCheck.
            if (response == null) {
                lastError =
                    Exception("Request timeout after ${timeout}ms")
                if (attempt < retryCount - 1) {
                    delay(calculateBackoffDelay(retryInterval, attempt))
                }
            } else {
                if (response.isSuccessful) {
                    return Result.success(response.body())
                } else {
                    return Result.error(
                        message = response.errorBody()?.string() ?: "",
                        data = null
                    )
                }
            }
        } catch (e: Exception) {
            lastError = e
            // Exceptions rejected by retryCheck, or raised on the last attempt, reach the caller
            // instead of becoming an error Result.
            if (!retryCheck(e) || attempt == retryCount - 1) {
                throw e
            }
            delay(calculateBackoffDelay(retryInterval, attempt))
        }
    }
    return Result.error(
        message = lastError?.message
            ?: "Unknown error after $retryCount retries", data = null
    )
}
