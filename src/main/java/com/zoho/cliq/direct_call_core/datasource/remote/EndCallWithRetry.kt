/*
 * Ends a call through callService, bounding each attempt with a timeout and waiting a backoff
 * delay before retrying timeouts or exceptions that retryCheck accepts. Any HTTP response ends the
 * loop at once, so the result is either the success body or the error body text.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

suspend fun CallRemoteDataSource.endCallWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String
): Result<Unit> {
    var lastException: Exception? = null
    for (attempt in 0 until retryCount) {
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                callService.endCall(
                    callId,
                    builder.authToken(),
                    sessionId
                )
            }

            // A null response means the timeout elapsed; the delay is skipped after the final
            // attempt, so the loop exits straight away.
            if (response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                if (attempt < retryCount - 1) delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                continue
            }

            if (response.isSuccessful) {
                return Result.success(response.body())
            } else {
                return Result.error(response.errorBody()?.string().orEmpty(), null)
            }
        } catch (e: Exception) {
            lastException = e
            // The exception is rethrown rather than wrapped in an error Result, so callers must
            // catch it.
            if (!retryCheck(e) || attempt == retryCount - 1) {
                throw e
            }
            delay(calculateBackoffDelay(retryIntervalMillis, attempt))
        }
    }
    // Reached only when the last attempt timed out, or when retryCount is zero or negative, which
    // gives "Unknown error after 0 retries" for zero.
    return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
}
