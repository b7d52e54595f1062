/*
 * Sends a client log request for a call, making up to retryCount attempts that are each bounded by
 * timeoutMillis. Between attempts it pauses for the delay that calculateBackoffDelay derives from
 * the interval and attempt index. Any HTTP response ends the loop at once. Timeouts, and
 * exceptions accepted by retryCheck, lead to another attempt.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

suspend fun CallRemoteDataSource.sendClientLogWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
) : Result<Unit> {
    var lastException: Exception? = null

    repeat(retryCount) { attempt ->
        try {
            // withTimeoutOrNull yields null when an attempt runs past timeoutMillis, so a timeout
            // is recorded here rather than thrown.
            val response = withTimeoutOrNull(timeoutMillis) {
                sendClientLogRequest(callId)
            }
            if(response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                // There is no pause after the last attempt: with retryCount 3, attempts 0 and 1
                // wait and attempt 2 falls through to the final error.
                if (attempt < retryCount - 1) {
                    val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                    delay(timeMillis = delayTime)
                }
            } else {
                // A non-successful response becomes an error carrying the raw error body and is
                // not retried.
                return if (response.isSuccessful) Result.success(response.body())
                else {
                    val errorBody = response.errorBody()?.string() ?: ""
                    Result.error(errorBody, null)
                }
            }
        } catch (e: Exception) {
            lastException = e
            if (retryCheck(e) && attempt < retryCount - 1) {
                val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayTime)
            } else {
                // Exceptions rejected by retryCheck, or any exception on the last attempt, reach
                // the caller instead of becoming an error result.
                throw e
            }
        }
    }

    // All retries failed
    return Result.error(
        lastException?.message ?: "Unknown error after $retryCount retries",
        null
    )
}
