/*
 * Sends a call's event payload as JSON, with a backoff wait and another try after a timeout or
 * after an exception that retryCheck accepts. Any HTTP response ends the loop at once.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// A timed-out attempt only records the failure and moves on; a thrown exception is retried only when retryCheck allows it.
suspend fun CallRemoteDataSource.punchEventsWithRetry(
    callId: String,
    requestBody: JSONObject,
    remoteRetryLimit: Int,
    remoteTimeout: Long,
    retryWaitTime: Long,
): Result<Unit> {
    var lastException: Exception? = null

    // attempt counts from 0; a limit of 0 or less runs nothing and falls through to the fallback
    // error.
    repeat(remoteRetryLimit) { attempt ->
        try {
            val response = withTimeoutOrNull(remoteTimeout) {
                callService.punchEvents(
                    callId,
                    requestBody.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
                    builder.authToken(),
                    sessionId
                )
            }
            
            if (response == null) {
                lastException = Exception("Request timeout after ${remoteTimeout}ms")
                // No wait after the last attempt: with limit 3, waits follow attempts 0 and 1
                // only.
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
                // Non-2xx responses are not retried; a missing error body yields an empty message.
                return Result.error(response.errorBody()?.string().orEmpty(), null)
            }
        } catch (e: Exception) {
            lastException = e
            if (retryCheck(e) && attempt < remoteRetryLimit - 1) {
                val delayTime =
                    calculateBackoffDelay(retryWaitTime, attempt)
                delay(delayTime)
            } else {
                // On the last attempt even an exception that retryCheck accepts propagates to the
                // caller.
                throw e
            }
        }
    }

    // Reached only when the final attempt timed out or the limit was below 1.
    return Result.error(
        lastException?.message ?: "Unknown error after $remoteRetryLimit retries",
        null
    )
}
