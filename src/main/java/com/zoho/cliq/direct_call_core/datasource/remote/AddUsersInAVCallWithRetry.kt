/*
 * Adds users to a call by running addUsersToCallAttempt up to retryCount times, each attempt
 * bounded by timeoutMillis. Any HTTP response ends the loop at once, as a success or as an error
 * carrying the error body text. A timeout or a retryable exception waits a backoff and tries
 * again. A non-retryable exception, or one on the last attempt, is thrown to the caller.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONObject

// Retries the request on timeouts and on retryable errors, waiting a backoff delay between attempts.
internal suspend fun CallRemoteDataSource.addUsersInAVCallWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
    requestBody: JSONObject,
): Result<Unit> {
    
    var lastException: Exception? = null
    
    // If retryCount is zero or less, no attempt runs and the fallback error is returned.
    repeat(retryCount) { attempt ->
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
        addUsersToCallAttempt(callId, requestBody)
            }
            
            if (response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                // There is no wait after the final attempt; with retryCount 3, the waits come
                // after attempts 0 and 1 only.
                if (attempt < retryCount - 1) {
                    delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                }
                return@repeat
            }
            
            // This return exits the whole function, so HTTP error codes are never retried.
            return if (response.isSuccessful) {
                Result.success(response.body())
            } else {
                val errorMessage = response.errorBody()?.string() ?: ""
                Result.error(errorMessage, null)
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
    
    // Reached only when the last attempt timed out, or when no attempt ran.
    val errorMessage = lastException?.message ?: "Unknown error after $retryCount retries"
    return Result.error(errorMessage, null)
}
