/*
 * Calls punchEventCall up to retryCount times and limits each attempt to timeoutMillis. Any
 * completed HTTP response ends the loop at once, whatever its status. A timeout, or an exception
 * that retryCheck accepts, waits calculateBackoffDelay before the next attempt.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

// Retries with backoff; rethrows on the last attempt or when the error is not retryable.
internal suspend fun CallRemoteDataSource.punchEventWithRetry(retryCount: Int, timeoutMillis: Long, retryIntervalMillis: Long, callId: String, requestBody: JSONObject): Result<Unit> {
    var lastException: Exception? = null
    repeat(retryCount) { attempt ->
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                punchEventCall(callId, requestBody)
            } ?: run {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                // There is no delay after the final attempt: with retryCount 3, three timeouts
                // wait after attempts 0 and 1 only, then fall through to the final error return.
                if (attempt < retryCount - 1) {
                    delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                }
                return@repeat
            }
            if (response.isSuccessful) {
                return Result.success(response.body())
            } else {
                // Non-2xx replies are not retried, and a missing error body gives an empty
                // message.
                return Result.error(response.errorBody()?.string() ?: "", null)
            }
        } catch (e: Exception) {
            lastException = e
            if (retryCheck(e) && attempt < retryCount - 1) {
                delay(calculateBackoffDelay(retryIntervalMillis, attempt))
            } else {
                throw e
            }
        }
    }
    // Reached only after a timeout on the last attempt, or when retryCount is zero or less.
    return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
}
