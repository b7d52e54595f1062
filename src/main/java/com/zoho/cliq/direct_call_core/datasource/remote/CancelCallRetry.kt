/*
 * Cancels a call by calling cancelCallRequest up to retryCount times, with each attempt bounded by
 * timeoutMillis. A timed-out attempt, or an exception that retryCheck accepts, waits
 * calculateBackoffDelay(retryIntervalMillis, attempt) and then tries again. The first response
 * ends the loop, whether it succeeded or not.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Cancel a call with automatic retry logic.
 * Uses extension function directly on CallRemoteDataSource.
 */
suspend fun CallRemoteDataSource.cancelCallRetry(
    callId: String,
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long
): Result<Unit> {
    var lastException: Exception? = null

    // With retryCount 0 or less no attempt is made, and the function returns the "Unknown error
    // after N retries" error.
    for (attempt in 0 until retryCount) {
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                cancelCallRequest(callId)
            }

            if (response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                if (attempt < retryCount - 1) {
                    val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                    kotlinx.coroutines.delay(delayTime)
                }
                continue
            }

            return if (response.isSuccessful) {
                Result.success(response.body())
            } else {
                Result.error(response.errorBody()?.string() ?: "", null)
            }
        } catch (e: Exception) {
            lastException = e
            // A rejected exception, or any exception on the final attempt, is rethrown to the
            // caller rather than turned into an error result.
            if (!retryCheck(e) || attempt == retryCount - 1) {
                throw e
            }
            val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
            kotlinx.coroutines.delay(delayTime)
        }
    }

    return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
}
