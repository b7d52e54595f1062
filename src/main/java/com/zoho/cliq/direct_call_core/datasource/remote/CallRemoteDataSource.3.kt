/*
 * Two private suspend extensions on CallRemoteDataSource send call signalling requests. One sends
 * an answer SDP through sendAnswerSdpAttempt, bounds each try with a timeout and waits a backoff
 * delay between tries. It turns the first response that arrives into a Result and rethrows
 * exceptions that retryCheck rejects or that happen on the last try. The other posts a JSON status
 * marking the call connected through service.status.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

private suspend fun CallRemoteDataSource.sendAnswerSdpWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
    encryptedPayload: String?,
    encryptedKeys: String?,
    description: String,
    isSdpCompressionEnabled: Boolean,
    localUserClientSupport: ClientSupport,
    trackDetails: JSONObject?,
    currentClientTime: Long,
    reconnectionId: Int,
    isRenegotiation: Boolean
): Result<Unit> {
    var lastException: Exception? = null
    // repeat is inline, so the returns inside exit the whole method. A retryCount of zero or less
    // runs no attempt and yields "Unknown error after 0 retries".
    repeat(retryCount) { attempt ->
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                sendAnswerSdpAttempt(
                    callId = callId,
                    encryptedPayload = encryptedPayload,
                    encryptedKeys = encryptedKeys,
                    description = description,
                    isSdpCompressionEnabled = isSdpCompressionEnabled,
                    localUserClientSupport = localUserClientSupport,
                    trackDetails = trackDetails,
                    currentClientTime = currentClientTime,
                    reconnectionId = reconnectionId,
                    isRenegotiation = isRenegotiation
                )
            }
            if (response != null) {
                // Any response that arrives ends the loop, so an HTTP error status becomes an
                // error Result and is not retried. Only timeouts and retryable exceptions lead to
                // another try.
                return if (response.isSuccessful) {
                    Result.success(response.body())
                } else {
                    Result.error(response.errorBody()?.string().orEmpty(), null)
                }
            }
            // A null response means the attempt timed out
            lastException = Exception("Request timeout after ${timeoutMillis}ms")
            // No wait follows the final timeout. With retryCount 3, timeouts on attempts 0 and 1
            // each delay, and attempt 2 falls through to the error below.
            if (attempt < retryCount - 1) {
                delay(calculateBackoffDelay(retryIntervalMillis, attempt))
            }
        } catch (e: Exception) {
            lastException = e

            // Non-retryable failures and failures on the last attempt are rethrown
            if (retryCheck(e) && attempt != retryCount - 1) {
                delay(calculateBackoffDelay(retryIntervalMillis, attempt))
            } else {
                throw e
            }
        }
    }
    // Reached only after every attempt timed out, because exceptions on the last attempt are
    // rethrown.
    return Result.error(
        lastException?.message ?: "Unknown error after $retryCount retries",
        null
    )
}

private suspend fun CallRemoteDataSource.sendCallConnectedStatus(callId: String): Response<CallStatusResponse> {
    val status = JSONObject().apply {
        put("value", "CALL_CONNECTED")
    }
    val body = status.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

    // The auth token is obtained by invoking builder.authToken on each call.
    return service.status(
        callId,
        body,
        builder.authToken.invoke(),
        appId()
    )
}
