/*
 * Starts a call hand-off by posting the given JSON to the call service, retrying in the same way
 * as the frequent-polling request: each attempt is capped at requestTimeOut, and timeouts or
 * retryCheck-approved exceptions wait a backoff delay first.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Hands off a call, retried with backoff on timeout or retryable errors.
 */
suspend fun CallRemoteDataSource.handOffCallWithRetry(
    callId: String,
    requestBody: JSONObject
): Result<JsonObject> {
    var lastError: Exception? = null
    repeat(retryCount) { retryAttempt ->
        try {
            val response = withTimeoutOrNull(requestTimeOut) {
                val apiService = callService
                // The body and auth token are rebuilt on every attempt inside the timeout block,
                // so the time they take counts against requestTimeOut.
                val requestBodyObj = requestBody.toString().toRequestBody(
                    "application/json;charset=utf-8".toMediaTypeOrNull()
                )
                apiService.startCallHandOff(
                    callId,
                    requestBodyObj,
                    builder.authToken()
                )
            }
            if (response == null) {
                lastError = Exception("Request timeout after ${requestTimeOut}ms")
                if (retryAttempt < retryCount - 1) {
                    val retryInterval = calculateBackoffDelay(retryTimeInterval, retryAttempt)
                    delay(retryInterval)
                }
                return@repeat
            }
            if (response.isSuccessful) {
                return Result.success(response.body())
            }
            // A non-2xx response is not retried; its error body text, or an empty string when
            // there is none, becomes the error.
            return Result.error(response.errorBody()?.string() ?: "", null)
        } catch (ex: Exception) {
            lastError = ex
            if (retryCheck(ex)) {
                // On the last attempt a retryable exception is rethrown rather than turned into an
                // error result.
                if (retryAttempt == retryCount - 1) {
                    throw ex
                }
                val retryInterval = calculateBackoffDelay(retryTimeInterval, retryAttempt)
                delay(retryInterval)
            } else {
                // Exceptions that retryCheck rejects propagate at once, on any attempt.
                throw ex
            }
        }
    }
    return Result.error(
        lastError?.message ?: "Unknown error after $retryCount retries",
        null
    )
}
