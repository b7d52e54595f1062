/*
 * Sends an answer-call request, giving each attempt its own time limit and retrying on timeouts
 * and on exceptions that retryCheck accepts, with a delay from calculateBackoffDelay between
 * attempts. The first HTTP response ends the loop and becomes the returned Result, whether it
 * succeeded or not.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.AnswerCallResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

internal suspend fun CallRemoteDataSource.answerCallWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
    encryptedPayload: String?,
    encryptedKeys: String?,
    isSdpCompressionEnabled: Boolean,
    localUserClientSupport: ClientSupport,
    trackDetails: JSONObject,
    currentClientTime: Long,
    description: String?
): Result<AnswerCallResponse> {
    var lastError: Exception? = null
    // A null response means the attempt timed out; retries wait for a backoff delay
    for (attempt in 0 until retryCount) {
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                answerCallRequest(
                    callId,
                    description,
                    encryptedPayload,
                    encryptedKeys,
                    isSdpCompressionEnabled,
                    localUserClientSupport,
                    trackDetails,
                    currentClientTime,
                )
            }

            if (response == null) {
                lastError =
                    Exception("Request timeout after ${timeoutMillis}ms")
                // With retryCount 3, a timeout on attempt 0 or 1 waits before the next try, while
                // a timeout on attempt 2 skips the wait and falls through to the final error.
                if (attempt < retryCount - 1) {
                    delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                }
                continue
            }

            if (response.isSuccessful) {
                return Result.success(response.body())
            } else {
                // A non-2xx reply is returned at once without a retry, and a missing error body
                // yields an empty message.
                return Result.error(response.errorBody()?.string() ?: "", null)
            }

        } catch (e: Exception) {
            lastError = e
            // Exceptions that retryCheck rejects, or that happen on the last attempt, reach the
            // caller as thrown exceptions instead of becoming a Result.error.
            if (retryCheck(e) && attempt < retryCount - 1) {
                delay(calculateBackoffDelay(retryIntervalMillis, attempt))
            } else {
                throw e
            }
        }
    }
    return Result.error(
        lastError?.message ?: "Unknown error after $retryCount retries",
        null
    )
}
