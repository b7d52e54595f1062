/*
 * Calls screenUpdateRequest with a timeout on each attempt and a wait from calculateBackoffDelay
 * between tries. Any HTTP response, success or error, returns at once.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

// A timed-out attempt only records the failure and moves on; a thrown exception is retried only when retryCheck allows it.
suspend fun CallRemoteDataSource.screenUpdateWithRetry(
    callId: String,
    requestBody: JSONObject,
    remoteRetryLimit: Int,
    remoteTimeout: Long,
    retryWaitTime: Long,
): Result<Unit> {
    var lastException: Exception? = null

    repeat(remoteRetryLimit) { attempt ->
        try {
            // The timeout bounds only this request; the backoff delay below runs outside it.
            val response = withTimeoutOrNull(remoteTimeout) {
                screenUpdateRequest(
                    callId = callId,
                    requestBody = requestBody,
                )
            }

            if (response == null) {
                lastException = Exception("Request timeout after ${remoteTimeout}ms")
                // With limit 2, only attempt 0 is followed by a wait.
                if (attempt < remoteRetryLimit - 1) {
                    val delayTime =
                        calculateBackoffDelay(retryWaitTime, attempt)
                    delay(delayTime)
                }
                return@repeat
            }

            if (response.isSuccessful) {
                return Result.success(response.body())
            } else {
                return Result.error(response.errorBody()?.string().orEmpty(), null)
            }
        } catch (e: Exception) {
            lastException = e
            if (retryCheck(e) && attempt < remoteRetryLimit - 1) {
                val delayTime =
                    calculateBackoffDelay(retryWaitTime, attempt)
                delay(delayTime)
            } else {
                // Exceptions that retryCheck rejects, and any exception on the final attempt,
                // leave the function instead of becoming an error Result.
                throw e
            }
        }
    }

    // Every other path returns or throws, so this runs only after a timed-out final attempt or
    // with a limit below 1.
    return Result.error(
        lastException?.message ?: "Unknown error after $remoteRetryLimit retries",
        null
    )
}
