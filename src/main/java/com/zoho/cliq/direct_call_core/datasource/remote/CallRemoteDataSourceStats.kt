/*
 * Posts call stats to callService.stats using the same retry scheme: up to retryCount attempts,
 * each bounded by timeoutMillis, with backoff between attempts. A non-successful response ends the
 * loop at once, using its error body (or an empty string) as the message. A timeout is retried. An
 * exception is retried only if retryCheck accepts it and attempts remain.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun CallRemoteDataSource.statsWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
    requestBody: JSONObject
): Result<Unit> {
    var lastException: Exception? = null

    repeat(retryCount) { attempt ->
        try {
            // The JSON body is serialized again on each attempt and sent with the builder's auth
            // token and the sessionId.
            val response = withTimeoutOrNull(timeoutMillis) {
                callService.stats(
                    callId,
                    requestBody.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
                    builder.authToken(),
                    sessionId
                )
            }

            if (response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                if (attempt < retryCount - 1) {
                    kotlinx.coroutines.delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                }
            } else {
                if (!response.isSuccessful) {
                    val errorMsg = response.errorBody()?.string() ?: ""
                    return Result.error(errorMsg, null)
                }
                return Result.success(response.body())
            }
        } catch (e: Exception) {
            lastException = e
            if (!retryCheck(e) || attempt == retryCount - 1) {
                throw e
            }
            kotlinx.coroutines.delay(calculateBackoffDelay(retryIntervalMillis, attempt))
        }
    }

    // This is reached only when the final attempt timed out, so the message is the timeout text,
    // or when retryCount is zero or less.
    return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
}
