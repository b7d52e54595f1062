/*
 * Sends call feedback with up to retryCount attempts, each bounded by timeoutMillis, and pauses
 * between them for the delay from calculateBackoffDelay. It uses the same attempt loop as the
 * client log sender, but each attempt sends the JSON payload through sendFeedBackRequest.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

suspend fun CallRemoteDataSource.sendFeedBackWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
    requestBody: JSONObject,
) : Result<Unit> {
    var lastException: Exception? = null

    repeat(retryCount){ attempt ->
        try {
            // A null result means this attempt timed out; it is kept as lastException.
            val response = withTimeoutOrNull(timeoutMillis) {
                sendFeedBackRequest(callId, requestBody)
            }
            if(response == null) {
                lastException = Exception("Request timeout after ${timeoutMillis}ms")
                // The last attempt skips the wait, so retryCount 2 gives one pause, after attempt
                // 0.
                if (attempt < retryCount - 1) {
                    val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                    delay(timeMillis = delayTime)
                }
            } else {
                // Any response, successful or not, ends the loop without a further attempt.
                return if (response.isSuccessful) Result.success(response.body())
                else {
                    val errorBody = response.errorBody()?.string() ?: ""
                    Result.error(errorBody, null)
                }
            }
        } catch (e: Exception) {
            lastException = e
            if (retryCheck(e) && attempt < retryCount - 1) {
                val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayTime)
            } else {
                // Non-retryable exceptions, and any exception on the final attempt, are rethrown.
                throw e
            }
        }
    }
    // Reached only when the last attempt timed out, or when retryCount is zero or less so that no
    // attempt runs.
    return Result.error(
        lastException?.message ?: "Unknown error after $retryCount retries",
        null
    )
}
