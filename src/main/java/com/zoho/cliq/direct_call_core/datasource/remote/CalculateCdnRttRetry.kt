/*
 * Measures round-trip time to a CDN URL through callService.calculateCDNRTT under a per-attempt
 * timeout, using the same retry rules as the answer-call retry: timeouts and exceptions that
 * retryCheck accepts are retried with backoff, and any HTTP response ends the loop.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun CallRemoteDataSource.calculateCDNRTTWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    url: String
): Result<Unit> {
    var lastError: Exception? = null
    // A null response means the attempt timed out; retries wait for a backoff delay
    for (attempt in 0 until retryCount) {
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                callService.calculateCDNRTT(url)
            }
            if (response == null) {
                lastError =
                    Exception("Request timeout after ${timeoutMillis}ms")
                if (attempt < retryCount - 1) {
                    delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                }
                continue
            }

            if (response.isSuccessful) {
                return Result.success(response.body())
            } else {
                return Result.error(response.errorBody()?.string() ?: "", null)
            }

        } catch (e: Exception) {
            lastError = e
            if (retryCheck(e) && attempt < retryCount - 1) {
                delay(calculateBackoffDelay(retryIntervalMillis, attempt))
            } else {
                throw e
            }
        }
    }
    // This is reached only when the last attempt timed out, so the message is the timeout text; if
    // retryCount is zero or less, the loop never runs and the fallback message is used.
    return Result.error(
        lastError?.message ?: "Unknown error after $retryCount retries",
        null
    )
}
