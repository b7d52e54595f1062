/*
 * Declines a call with the same retry loop as cancelCallRetry, but calls callService.declineCall
 * directly with the builder's auth token and the sessionId. Each attempt is limited to
 * timeoutMillis. Timeouts and exceptions that retryCheck accepts are retried after
 * calculateBackoffDelay, while any response, successful or not, returns at once.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Decline a call with automatic retry logic.
 * Uses extension function directly on CallRemoteDataSource.
 */
suspend fun CallRemoteDataSource.declineCallRetry(
    callId: String,
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long
): Result<Unit> {
    var lastException: Exception? = null

    for (attempt in 0 until retryCount) {
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                callService.declineCall(
                    callId,
                    builder.authToken(),
                    sessionId
                )
            }

            if (response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                // There is no wait after the last attempt: with retryCount 3 and three timeouts
                // there are two delays, then the loop ends and the timeout message is returned.
                if (attempt < retryCount - 1) {
                    val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                    kotlinx.coroutines.delay(delayTime)
                }
                continue
            }

            return if (response.isSuccessful) {
                Result.success(response.body())
            } else {
                // An error response is not retried; its body text becomes the message, or an empty
                // string when there is no body.
                Result.error(response.errorBody()?.string() ?: "", null)
            }
        } catch (e: Exception) {
            lastException = e
            if (!retryCheck(e) || attempt == retryCount - 1) {
                throw e
            }
            val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
            kotlinx.coroutines.delay(delayTime)
        }
    }

    return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
}
