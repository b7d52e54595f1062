/*
 * Polls a call's state with retries: each attempt waits at most requestTimeOut, timeouts and
 * exceptions accepted by retryCheck wait a backoff delay and then retry, and any HTTP response
 * ends the call at once.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Frequent polling request for a call, retried with backoff on timeout or retryable errors.
 */
suspend fun CallRemoteDataSource.frequentPollingWithRetry(
    callId: String,
    sequenceNo: Int
): Result<JsonObject> {
    var lastError: Exception? = null
    // Because repeat is inline, the plain returns exit the whole function, while return@repeat
    // starts the next attempt.
    repeat(retryCount) { retryAttempt ->
        try {
            val response: Response<JsonObject>? =
                withTimeoutOrNull(requestTimeOut) {
                    frequentPollingRequest(callId, sequenceNo)
                }
            if (response == null) {
                lastError = Exception("Request timeout after ${requestTimeOut}ms")
                // With retryCount 3, delays follow attempts 0 and 1 only; there is no wait after
                // the last attempt.
                if (retryAttempt < retryCount - 1) {
                    val retryInterval = calculateBackoffDelay(retryTimeInterval, retryAttempt)
                    delay(retryInterval)
                }
                return@repeat
            }
            if (response.isSuccessful) {
                return Result.success(response.body())
            }
            return Result.error(response.errorBody()?.string() ?: "", null)
        } catch (ex: Exception) {
            lastError = ex
            if (retryCheck(ex)) {
                if (retryAttempt == retryCount - 1) {
                    throw ex
                }
                val retryInterval = calculateBackoffDelay(retryTimeInterval, retryAttempt)
                delay(retryInterval)
            } else {
                throw ex
            }
        }
    }
    // Reached only if every attempt timed out, or if retryCount is zero or less so that no attempt
    // ran and lastError stays null.
    return Result.error(
        lastError?.message ?: "Unknown error after $retryCount retries",
        null
    )
}
