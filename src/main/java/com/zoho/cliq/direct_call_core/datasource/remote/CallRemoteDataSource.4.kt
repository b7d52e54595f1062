/*
 * Reports call status changes to a remote service, with retries. Each retry wrapper runs its
 * request under withTimeoutOrNull and treats a null result as a timeout. It retries after
 * timeouts, and after exceptions that retryCheck accepts, waiting the linear delay from
 * calculateBackoffDelay between attempts. The first HTTP response it gets ends the loop, as a
 * success or an error Result. Exceptions that cannot be retried, or that happen on the last
 * attempt, are rethrown rather than wrapped.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import network.ApiResponse
import androidx.fragment.app.d0_2
import org.json.JSONObject
import httpcommon.MediaTypes
import http.MeetingRequestBody
import java.net.NoRouteToHostException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

class CallRemoteDataSource {
    private suspend fun sendCallConnectedStatusRequest(callId: String): ApiResponse<CallStatusResponse>? {
        return null
    }

    private suspend fun sendCallMissedOnBusyStatusRequest(callId: String, currentClientTime: Long): ApiResponse<CallStatusResponse> {
        // The JSON body carries the fixed status value plus the caller-supplied client time,
        // serialized as a string below.
        val statusBody = JSONObject()
        statusBody.put("value", "CALL_MISSED_ON_BUSY")
        statusBody.put("client_time", currentClientTime)

        return d0_2.h(this).status(
            callId,
            MeetingRequestBody.create(statusBody.toString(), try {
                MediaTypes.parse("application/json;charset=utf-8")
            } catch (e: IllegalArgumentException) {
                null
            }),
            builder.authToken.invoke(),
            d0_2.i(this) as String
        )
    }

    private suspend fun sendCallConnectedStatus(
        retryCount: Int,
        timeoutMillis: Long,
        retryIntervalMillis: Long,
        callId: String
    ): Result<CallStatusResponse> {
        var lastException: Exception? = null

        repeat(retryCount) { attempt ->
            try {
                val apiResponse = withTimeoutOrNull(timeoutMillis) {
                    sendCallConnectedStatusRequest(callId)
                }

                // A null result means the request timed out
                if (apiResponse == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")

                    // Both branches continue to the next iteration or end the loop; the wait is
                    // skipped after the final attempt, since nothing follows it.
                    if (attempt < retryCount - 1) {
                        val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                        delay(delayTime)
                        return@repeat
                    }
                    return@repeat
                }

                // Because repeat is inline, this return exits the whole function, so a non-success
                // HTTP status ends retrying immediately.
                return if (apiResponse.raw.isSuccessful) {
                    Result.success(apiResponse.body)
                } else {
                    Result.error(apiResponse.errorBody?.string().orEmpty(), null)
                }
            } catch (e: Exception) {
                lastException = e

                // Non-retryable errors and any failure on the last attempt propagate to the caller
                // instead of becoming an error Result.
                if (!retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }

                val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayTime)
            }
        }

        // Reached only when no attempt produced a response; with retryCount 0 the loop never runs
        // and the fallback message is used.
        return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
    }

    private suspend fun sendCallMissedOnBusyStatus(
        retryCount: Int,
        timeoutMillis: Long,
        retryIntervalMillis: Long,
        callId: String,
        currentClientTime: Long
    ): Result<CallStatusResponse> {
        var lastException: Exception? = null

        repeat(retryCount) { attempt: Int ->
            try {
                val apiResponse = withTimeoutOrNull(timeoutMillis) {
                    sendCallMissedOnBusyStatusRequest(callId, currentClientTime)
                }

                // A null result means the request timed out
                if (apiResponse == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")

                    if (attempt < retryCount - 1) {
                        val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                        delay(delayTime)
                        return@repeat
                    }
                    return@repeat
                }

                return if (apiResponse.raw.isSuccessful) {
                    Result.success(apiResponse.body)
                } else {
                    Result.error(apiResponse.errorBody?.string().orEmpty(), null)
                }
            } catch (e: Exception) {
                lastException = e

                // Same rule as the connected-status wrapper: rethrow when the error is not
                // retryable or no attempts remain.
                if (!retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }

                val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayTime)
            }
        }

        return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
    }

    /**
     * The delay grows linearly with the zero-based attempt: with retryIntervalMillis 500, attempt
     * 0 waits 500 ms and attempt 2 waits 1500 ms.
     */
    fun calculateBackoffDelay(retryIntervalMillis: Long, attempt: Int): Long {
        return retryIntervalMillis * (attempt + 1)
    }

    fun retryCheck(e: Exception): Boolean {
        // Host-resolution, routing and SSL failures are treated as not worth retrying; every other
        // exception type returns true.
        if (e is UnknownHostException || e is NoRouteToHostException || e is SSLException) {
            return false
        }
        return true
    }
}
