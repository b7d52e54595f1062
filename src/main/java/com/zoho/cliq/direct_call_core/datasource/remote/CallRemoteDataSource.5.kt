/*
 * Sends call signalling data, meaning ICE candidates and network statistics, to the call API
 * through a shared retry wrapper. Each public method passes a request builder to makeApiCall,
 * which limits each attempt with a timeout, waits between attempts and turns the HTTP response
 * into a Result. The builders turn a JSONObject into a JSON request body, add the auth token and
 * session id from the base class, then call CallAPIService.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import java.util.ArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class CallRemoteDataSource : BaseRemoteDataSource() {

    suspend fun sendIceCandidates(
            retryCount: Int,
            timeoutMillis: Long,
            retryIntervalMillis: Long,
            callId: String,
            encryptedPayload: String?,
            encryptedKeys: String?,
            iceCandidates: ArrayList<Any>?,
            reconnectionId: Int,
            currentClientTime: Long
    ): Result<Unit> =
            makeApiCall(retryCount, timeoutMillis, retryIntervalMillis) {
                sendIceCandidatesRequest(
                        callId,
                        encryptedPayload,
                        encryptedKeys,
                        iceCandidates,
                        reconnectionId,
                        currentClientTime
                )
            }

    // Runs the call up to retryCount times with backoff; a timed-out attempt is retried
    // like a failed one, other exceptions only when retryCheck allows it.
    private suspend inline fun <T> makeApiCall(
            retryCount: Int,
            timeoutMillis: Long,
            retryIntervalMillis: Long,
            crossinline apiCall: suspend () -> Response<T>
    ): Result<T> {
        var lastException: Exception? = null
        // With retryCount of 0 or less the loop never runs and the fallback message is returned.
        // With retryCount 3, attempts 0, 1 and 2 run, and a wait follows only attempts 0 and 1.
        for (attempt in 0 until retryCount) {
            try {
                val response =
                        withTimeoutOrNull(timeoutMillis) {
                            apiCall()
                        }

                // withTimeoutOrNull gives null when the attempt runs out of time, so null here
                // means a timeout. A real response is never null.
                if (response == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    if (attempt < retryCount - 1) {
                        delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                    }
                    continue
                }

                // An HTTP error status is returned at once and is never retried. Only timeouts and
                // thrown exceptions lead to another attempt.
                return if (response.isSuccessful) {
                    Result.success(response.body())
                } else {
                    val errorBody = response.errorBody()?.string()
                    // A missing error body becomes an empty message rather than null.
                    Result.error(errorBody ?: "", null)
                }
            } catch (e: Exception) {
                lastException = e
                val shouldRetry = retryCheck(e)
                // On the last attempt, or when retryCheck says no, the exception is rethrown
                // instead of wrapped in a Result, so callers must handle both outcomes.
                if (!shouldRetry || attempt == retryCount - 1) {
                    throw e
                }
                val delayMs = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayMs)
            }
        }
        // This is reached only when the final attempt timed out, so the message is that timeout's
        // text.
        return Result.error(
                lastException?.message ?: "Unknown error after $retryCount retries",
                null
        )
    }

    private suspend fun sendIceCandidatesRequest(
            callId: String,
            encryptedPayload: String?,
            encryptedKeys: String?,
            iceCandidates: ArrayList<Any>?,
            reconnectionId: Int,
            currentClientTime: Long
    ): Response<Unit> {
        val apiService: CallAPIService = callService
        val jsonObject = JSONObject()

        // When an encrypted payload is present, the plain candidate list is left out of the body.
        // When the payload is null or empty, the candidates are sent unencrypted.
        if (!encryptedPayload.isNullOrEmpty()) {
            jsonObject.put("enc_payload", encryptedPayload)
            jsonObject.put("enc_keys", encryptedKeys)
        } else {
            jsonObject.put("ice_candidates", iceCandidates)
        }

        // Reconnection fields are added only for a positive id, and the id is sent as a string. An
        // id of 0 marks an ordinary send.
        if (reconnectionId > 0) {
            jsonObject.put("connection_state", "reconnection")
            jsonObject.put("reconnection_id", reconnectionId.toString())
        }

        // client_time is added on every path, encrypted or not.
        jsonObject.put("client_time", currentClientTime)

        // If the media type cannot be parsed, null is used, so the body is still built, just
        // without a content type.
        val mediaType =
                try {
                    "application/json;charset=utf-8".toMediaType()
                } catch (_: IllegalArgumentException) {
                    null
                }

        val body = jsonObject.toString().toRequestBody(mediaType)
        val authToken: String = builder.authToken()
        val sid: String = sessionId

        return apiService.callAVSendIceCandidates(callId, body, authToken, sid)
    }

    suspend fun sendNetworkStats(
            retryCount: Int,
            timeoutMillis: Long,
            retryIntervalMillis: Long,
            callId: String,
            requestBody: JSONObject
    ): Result<Unit> =
            makeApiCall(retryCount, timeoutMillis, retryIntervalMillis) {
                sendNetworkStatsRequest(callId = callId, requestBody = requestBody)
            }

    /**
     * The caller's JSONObject is sent exactly as given, with none of the extra fields the ICE
     * request adds.
     */
    private suspend fun sendNetworkStatsRequest(
            callId: String,
            requestBody: JSONObject
    ): Response<Unit> {
        val apiService: CallAPIService = callService

        val mediaType =
                try {
                    "application/json;charset=utf-8".toMediaType()
                } catch (_: IllegalArgumentException) {
                    null
                }

        val body = requestBody.toString().toRequestBody(mediaType)
        val authToken: String = builder.authToken()
        val sid: String = sessionId

        return apiService.networkStatus(callId, body, authToken, sid)
    }


}
