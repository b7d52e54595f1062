package com.zoho.cliq.direct_call_core.datasource.remote

import androidx.fragment.app.FragmentBundles
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

internal class CallRemoteDataSource {

    suspend fun camUpdate(
        isCamMuted: Boolean,
        actionTime: Long,
        callId: String,
        retryCount: Int,
        timeoutMillis: Long,
        retryIntervalMillis: Long
    ): Result<Unit> {
        // Last failure, reported once every attempt is used up
        var lastException: Exception? = null
        repeat(retryCount) { attempt ->
            try {
                // A timeout yields null here rather than an exception, so it is retried without
                // going through retryCheck.
                val response = withTimeoutOrNull(timeoutMillis) {
                    FragmentBundles.getCallService(this@CallRemoteDataSource).camUpdate(
                        request = JSONObject().apply {
                            // A muted camera is sent as "off".
                            put("state", if (isCamMuted) "off" else "on")
                            put("action_time", actionTime)
                        }.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
                        value = callId,
                        authToken = builder.authToken(),
                        zuid = FragmentBundles.getZuid(this@CallRemoteDataSource)
                    )
                }

                if (response == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    // No wait after the last attempt.
                    if (attempt < retryCount - 1) {
                        delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                    }
                    return@repeat
                }

                // Any HTTP response, even a failed one, ends the retries at once.
                if (response.isSuccessful) {
                    return Result.success(data = response.body())
                } else {
                    return Result.error(
                        message = response.errorBody()?.string() ?: "",
                        exception = null
                    )
                }
            } catch (e: Exception) {
                lastException = e

                // Only retryable exceptions on non-final attempts are retried; any other exception
                // escapes to the caller instead of becoming a Result error.
                if (!retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }

                // Wait before retrying
                val waitTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(waitTime)
            }
        }

        // Reached only when the final attempt timed out or retryCount is zero or less, where no
        // request is sent.
        return Result.error(
            message = lastException?.message ?: "Unknown error after $retryCount retries",
            exception = null
        )
    }

    suspend fun cancelCall(callId: String): Response<Unit> {

        return FragmentBundles.getCallService(this).cancelCall(
            value = callId,
            authToken = builder.authToken(),
            zuid = FragmentBundles.getZuid(this)
        )
    }

}
