/*
 * Sends a call's network stats through sendNetworkStatsRequest, making up to retryCount attempts,
 * each limited to timeoutMillis. Timeouts are retried after a backoff delay. An HTTP error
 * response returns at once as an error Result. A thrown exception is retried only while retryCheck
 * accepts it and attempts remain; otherwise it is rethrown to the caller.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

internal suspend fun CallRemoteDataSource.sendNetworkStatsWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
    requestBody: JSONObject
): Result<Unit> {
    var lastException: Exception? = null

    // If retryCount is zero or less, no attempt runs and the fallback error after the loop is
    // returned.
    repeat(retryCount) { attempt ->
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                sendNetworkStatsRequest(callId, requestBody)
            }

            if (response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                if (attempt < retryCount - 1) {
                    kotlinx.coroutines.delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                }
            } else {
                if (!response.isSuccessful) {
                    val error = response.errorBody()?.string().orEmpty()
                    return Result.error(error, null)
                }
                return Result.success(response.body())
            }
        } catch (e: Exception) {
            lastException = e
            // On the last attempt, the exception propagates instead of becoming an error Result.
            if (!retryCheck(e) || attempt == retryCount - 1) {
                throw e
            }
            kotlinx.coroutines.delay(calculateBackoffDelay(retryIntervalMillis, attempt))
        }
    }

    return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
}
