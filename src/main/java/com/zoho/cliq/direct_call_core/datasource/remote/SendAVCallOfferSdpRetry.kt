package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Handles SDP offer request with retry logic and error handling.
 */
class SendAVCallOfferSdpRetry(
    private val retryCount: Int,
    private val timeoutMillis: Long,
    private val source: CallRemoteDataSource,
    private val retryIntervalMillis: Long,
    private val request: SendAVCallOfferSdpRequest
) {

    suspend operator fun invoke(): Result<Unit> {
        var lastException: Exception? = null

        // Only timeouts and exceptions that pass retryCheck are retried. A non-successful HTTP
        // response returns at once. If retryCount is zero or less, the loop never runs and the
        // "Unknown error" result is returned.
        repeat(retryCount) { index ->
            try {
                // Execute SDP offer request with timeout
                val response = withTimeoutOrNull(timeoutMillis) {
                    request.invoke()
                }

                // Check for timeout
                if (response == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    // No backoff after the final attempt, so the error returns without an extra
                    // wait.
                    if (index < retryCount - 1) delay(source.calculateBackoffDelay(retryIntervalMillis, index))
                    return@repeat
                }

                // Process API response
                return if (response.isSuccessful) {
                    Result.success(response.body())
                } else {
                    Result.error(response.errorBody()?.string() ?: "", null)
                }
            } catch (e: Exception) {
                lastException = e
                // Check if error is retryable before retrying

                val shouldRetry = source.retryCheck(e) && index != retryCount - 1

                // A non-retryable error or the last attempt rethrows instead of returning
                // Result.error.
                if (!shouldRetry) {
                    // Non-retryable error or last attempt - fail immediately
                    throw e
                } else {
                    // The backoff uses the zero-based attempt index.
                    delay(source.calculateBackoffDelay(retryIntervalMillis, index))
                }
            }
        }

        // All retries failed
        return Result.error("${lastException?.message ?: "Unknown error after $retryCount retries"}", null)
    }
}
