/*
 * Wraps the single received-status request in a timeout for each attempt and a retry loop. Any
 * HTTP response becomes a Result, while timeouts and retryable exceptions lead to another attempt
 * after a backoff delay.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

// Retries on timeouts and on retryable exceptions, backing off between attempts;
// a non-retryable exception, or one on the last attempt, is rethrown
suspend fun CallRemoteDataSource.sendCallReceivedStatusWithRetry(
    callId: String,
    currentClientTime: Long,
    maxRetries: Int,
    timeoutMs: Long,
    retryIntervalMs: Long
): Result<CallStatusResponse> {
    var lastException: Exception? = null

    // With maxRetries 3, indexes 0 and 1 may wait before retrying and index 2 never waits; with 0
    // the loop is skipped and the fallback error is returned.
    repeat(maxRetries) { index ->
        try {
            val response = withTimeoutOrNull(timeoutMs) {
                sendCallReceivedStatusRequest(callId, currentClientTime)
            }

            if (response == null) {
                lastException = Exception("Request timeout after ${timeoutMs}ms")
                if (index < maxRetries - 1) {
                    delay(calculateBackoffDelay(retryIntervalMs, index))
                }
            } else {
                // Any HTTP response, success or not, ends the loop; only a missing response or a
                // thrown exception leads to another attempt.
                if(response.isSuccessful){
                    return Result.success(response.body())
                }
                else {
                    return Result.error(response.errorBody()?.string()?:"" , null)
                }
            }
        } catch (e: Exception) {
             lastException = e
             if(retryCheck(e) && index != maxRetries - 1){
                 delay(calculateBackoffDelay(retryIntervalMs, index))
             }
            else{
                 throw e
             }
        }
    }

    // Reached when the final attempt timed out, since an exception on it is rethrown, so the
    // message is the timeout text.
    return Result.error( lastException?.message ?: "Unknown error after $maxRetries retries", null )
}
