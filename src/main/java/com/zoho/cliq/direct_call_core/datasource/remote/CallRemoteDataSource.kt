/*
 * Sends one user's call-signalling requests to a CallAPIService and turns each HTTP reply into a
 * Result, keeping one data source per user id in a shared registry. Builder.build must run before
 * instance(userId) can return that source, and cleanup or cleanupAll removes it again. Each
 * overridden call operation goes through makeApiCall, which switches to the IO dispatcher and
 * makes one outer attempt. Under it, retrying helpers such as camUpdate or makeApiCallWithRetry
 * make up to retryCount attempts, each with its own timeout, and wait with exponential backoff
 * between them. Their request builders create the JSON body and fetch the auth token and session
 * id again on every attempt. An HTTP error reply ends the attempts at once, while timeouts and
 * network exceptions use up attempts.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.google.gson.JsonObject

import com.zoho.cliq.direct_call_core.datasource.remote.response.AnswerCallResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Hashtable

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

/**
 * The constructor is private, so an instance can only come from Builder.build, which also
 * registers it under the builder's user id.
 */
class CallRemoteDataSource private constructor(val builder: Builder) : BaseCallRemoteDataSource {

    companion object {
        /**
         * Hashtable methods are synchronized, so registering, looking up and removing from several
         * threads do not corrupt the map. Each user id holds at most one source.
         */
        private val instances = Hashtable<String, CallRemoteDataSource>()

        fun instance(userId: String): CallRemoteDataSource {
            // Throws rather than creating a source, so build must have run for this user id, and
            // no cleanup may have removed it since.
            return instances[userId] ?: throw IllegalStateException("CallRemoteDataSource not initialized for user $userId")
        }

        fun cleanup(userId: String) {
            // Removing an id that is not registered does nothing. After removal, instance(userId)
            // throws until build runs again for that id.
            instances.remove(userId)
        }

        fun cleanupAll() {
            instances.clear()
        }
    }

    /**
     * Both providers are called on each request. Token or session changes therefore apply to the
     * next attempt without a rebuild, and authToken may suspend while it fetches the token.
     */
    class Builder(
        val userId: String,
        val avRetrofitBuilder: AVRetrofitBuilder,
        val authToken: suspend () -> String,
        val sessionId: () -> String?
    ) {
        fun build(): CallRemoteDataSource {
            val instance = CallRemoteDataSource(this)
            // A second build for the same user id replaces the earlier source in the registry.
            // Code that kept the old reference can still use it.
            instances[userId] = instance
            return instance
        }
    }

    /**
     * The service, session id and retry settings that every request of this data source uses.
     */
    internal val callService: CallAPIService
        get() = builder.avRetrofitBuilder.avCallAPIService
    /**
     * When the provider returns null, requests carry an empty session id rather than failing.
     */
    val sessionId: String
        get() = builder.sessionId() ?: ""
    /**
     * The overridden operations pass these three values to their helpers: 3 attempts, 30 000 ms
     * per attempt and a 2 000 ms base for the backoff.
     */
    val retryCount: Int = 3
    val requestTimeOut: Long = 30000L
    val retryTimeInterval: Long = 2000L

    fun calculateBackoffDelay(initialDelayMs: Long, retry: Int): Long {
        // Doubles the base delay for each earlier attempt: with 2000 ms, attempt 0 waits 2000 ms,
        // attempt 1 waits 4000 ms and attempt 2 waits 8000 ms. Helpers only wait before a further
        // attempt, so with 3 attempts the waits are 2000 ms and 4000 ms.
        return initialDelayMs * (1L shl retry)
    }

    fun retryCheck(throwable: Throwable): Boolean {
        // The three named types are all subclasses of IOException, so this returns true for any
        // IOException and false for everything else, including coroutine cancellation and timeout
        // exceptions.
        return throwable is UnknownHostException
                || throwable is SocketTimeoutException
                || throwable is ConnectException
                || throwable is java.io.IOException
    }

    // Runs the call on the IO dispatcher, retrying network failures with exponential backoff.
    private suspend inline fun <T: Any> makeApiCall(
        retryCount: Int = 3,
        retryDelayMs: Long = 2000L,
        timeoutMs: Long = 30000L,
        crossinline apiCall: suspend () -> Result<T>
    ): Result<T> {
        return try {
            withContext(Dispatchers.IO) {
                var attempt = 0
                while (attempt < retryCount - 1) {
                    try {
                        // return@withContext leaves the whole block with the call's Result, so a
                        // successful attempt skips the remaining ones.
                        return@withContext withTimeout(timeoutMs) { apiCall() }
                    } catch (e: Exception) {
                        // A non-network exception skips the remaining attempts and goes straight
                        // to the outer catch.
                        if (!retryCheck(e)) throw e
                    }
                    // With retryCount = 3 this waits 2000 ms after attempt 0 and 4000 ms after
                    // attempt 1, before the final call.
                    delay(calculateBackoffDelay(retryDelayMs, attempt))
                    attempt++
                }
                // The final attempt is unguarded. Its exceptions, including the
                // TimeoutCancellationException from withTimeout, reach the outer catch and become
                // an error Result.
                withTimeout(timeoutMs) { apiCall() }
            }
        } catch (e: Exception) {
            // Cancellation of the caller is passed on. Every other failure, including timeouts and
            // non-network errors, becomes an error Result. A null message is replaced with
            // "Unexpected error".
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Result.error(e.message ?: "Unexpected error", null)
        }
    }

    override suspend fun calculateCDNRTT(url: String): Result<Unit> =
        makeApiCall(retryCount = 1) {
            // Inside this lambda, retryCount, requestTimeOut and retryTimeInterval are the class
            // properties (3, 30000, 2000), not makeApiCall's parameters. The helper does the
            // retrying, and makeApiCall's own 30 000 ms timeout spans all of the helper's attempts
            // and backoff waits.
            calculateCDNRTTWithRetry(retryCount, requestTimeOut, retryTimeInterval, url)
        }

    override suspend fun answerCall(
        callId: String,
        answerSdp: String?,
        isCompressionEnabled: Boolean,
        trackDetails: JSONObject,
        syncedServerTime: Long,
        clientSupport: ClientSupport,
        encryptedSdp: String?,
        iceEncryptionKey: String?
    ): Result<AnswerCallResponse> =
        makeApiCall(retryCount = 1) {
            // The retry helper takes the answer first in the payload order of answerCallRequest.
            answerCallWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId, encryptedSdp, iceEncryptionKey, isCompressionEnabled, clientSupport, trackDetails, syncedServerTime, answerSdp)
        }

    override suspend fun addUsersInAVCall(callId: String, body: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            addUsersInAVCallWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId, body)
        }

    override suspend fun camUpdate(callId: String, isCamOn: Boolean, timeStamp: Long): Result<Unit> =
        makeApiCall(retryCount = 1) {
            // Resolves to the six-parameter overload below, which takes the boolean first and the
            // call id third.
            camUpdate(isCamOn, timeStamp, callId, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun cancelCall(callId: String): Result<Unit> =
        makeApiCall(retryCount = 1) {
            cancelCallRetry(callId, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun declineCall(callId: String): Result<Unit> =
        makeApiCall(retryCount = 1) {
            declineCallRetry(callId, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun endCall(callId: String): Result<Unit> =
        makeApiCall(retryCount = 1) {
            endCallWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId)
        }

    override suspend fun frequentPolling(callId: String, seq: Int): Result<JsonObject> =
        makeApiCall(retryCount = 1) {
            // Only the call id and sequence number are passed here, so this helper does not
            // receive the class retry settings.
            frequentPollingWithRetry(callId, seq)
        }

    override suspend fun handOffCall(callId: String, handOffPayload: JSONObject): Result<JsonObject> =
        makeApiCall(retryCount = 1) {
            // Like frequentPolling, this helper gets no retry settings from here.
            handOffCallWithRetry(callId, handOffPayload)
        }

    override suspend fun holdStatusUpdate(callId: String, payload: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            holdStatusUpdateWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId, payload)
        }

    override suspend fun initiateAVCall(
        calleeId: String,
        callTypeEntity: String,
        localUserClientSupport: ClientSupport,
        forceTurn: Boolean?,
        fcmToken: String?,
        dialogId: String?,
        maxParticipants: Int?,
        e2eeKeys: Array<String>?
    ): Result<InitiateCallResponse> =
        makeApiCall(retryCount = 1) {
            // The request object receives this data source twice, together with the retry settings
            // and the call fields. Invoking it right away produces the Result.
            InitiateAvCallRequest(retryCount, requestTimeOut, this, retryTimeInterval, this, calleeId, callTypeEntity, localUserClientSupport, forceTurn, fcmToken, dialogId, maxParticipants, e2eeKeys)()
        }

    override suspend fun micUpdate(callId: String, isMuted: Boolean, timeStamp: Long): Result<Unit> =
        makeApiCall(retryCount = 1) {
            micUpdate(callId, isMuted, timeStamp, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun pullOfferSdp(callId: String): Result<JsonObject> =
        makeApiCall(retryCount = 1) {
            pullOfferSdp(callId, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun punchEvent(callId: String, punchEventPayload: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            punchEventWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId, punchEventPayload)
        }

    override suspend fun punchEvents(callId: String, eventsPayload: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            punchEventsWithRetry(callId, eventsPayload, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun screenUpdate(callId: String, payLoad: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            screenUpdateWithRetry(callId, payLoad, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun sendAVCallOfferSdp(
        callId: String,
        offer: String?,
        reconnectionId: Int,
        turnServerType: String?,
        isRenegotiate: Boolean,
        isHandOffCall: Boolean,
        isSdpCompressionEnabled: Boolean,
        trackDetails: JSONObject?,
        syncedServerTime: Long,
        localUserClientSupport: ClientSupport,
        encryptedSdp: String?,
        encryptionKey: JSONObject?,
        encryptionBundle: String?
    ): Result<Unit> =
        makeApiCall(retryCount = 1) {
            // The inner object carries the offer payload fields and the outer one the retry
            // settings. Only the outer object is invoked.
            SendAVCallOfferSdpRetry(
                retryCount, requestTimeOut, this, retryTimeInterval,
                SendAVCallOfferSdpRequest(this, callId, encryptedSdp, encryptionKey, encryptionBundle, isRenegotiate, offer, isSdpCompressionEnabled, localUserClientSupport, reconnectionId, isHandOffCall, turnServerType, trackDetails, syncedServerTime)
            )()
        }

    override suspend fun sendAnswerAcknowledgement(callId: String, timestamp: Long): Result<CallStatusResponse> =
        makeApiCall(retryCount = 1) {
            // Built the same way as the initiate request: this data source is passed twice, and
            // invoking the object yields the status Result.
            CallRemoteDataSourceSendAnswerAcknowledgementMakeApiCallDefault1(retryCount, requestTimeOut, this, retryTimeInterval, this, callId, timestamp)()
        }

    override suspend fun sendAnswerSdp(
        callId: String,
        answerSdp: String?,
        trackDetails: JSONObject?,
        reconnectionId: Int,
        isRenegotiation: Boolean,
        isCompressionEnabled: Boolean,
        syncedServerTime: Long,
        clientSupport: ClientSupport,
        encryptedSdp: String?,
        iceEncryptionKey: String?
    ): Result<Unit> =
        makeApiCall(retryCount = 1) {
            // The helper takes the encrypted fields before the plain answer, so the order of its
            // arguments differs from this method's parameters.
            sendAnswerSdpWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId, encryptedSdp, iceEncryptionKey, answerSdp, isCompressionEnabled, clientSupport, trackDetails, syncedServerTime, reconnectionId, isRenegotiation)
        }

    override suspend fun sendCallConnectedStatus(callId: String): Result<CallStatusResponse> =
        makeApiCall(retryCount = 1) {
            // Resolves to the private four-parameter overload, which retries with the
            // CALL_CONNECTED status body.
            sendCallConnectedStatus(retryCount, requestTimeOut, retryTimeInterval, callId)
        }

    override suspend fun sendCallMissedOnBusyStatus(callId: String, timeStamp: Long): Result<CallStatusResponse> =
        makeApiCall(retryCount = 1) {
            // Resolves to the private retrying overload, which posts CALL_MISSED_ON_BUSY with the
            // given time as client_time.
            sendCallMissedOnBusyStatus(retryCount, requestTimeOut, retryTimeInterval, callId, timeStamp)
        }

    override suspend fun sendCallReceivedStatus(callId: String, timestamp: Long): Result<CallStatusResponse> =
        makeApiCall(retryCount = 1) {
            sendCallReceivedStatusWithRetry(callId, timestamp, retryCount, requestTimeOut, retryTimeInterval)
        }

    override suspend fun sendClientLog(callId: String): Result<Unit> =
        makeApiCall(retryCount = 1) {
            sendClientLogWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId)
        }

    override suspend fun sendFeedBack(callId: String, payLoad: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            sendFeedBackWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId, payLoad)
        }

    override suspend fun sendIceCandidates(
        callId: String,
        reconnectionId: Int,
        iceCandidates: ArrayList<JSONObject>,
        currentTimeInMillis: Long,
        encryptedIceCandidates: String?,
        encryptionKey: String?
    ): Result<Unit> =
        makeApiCall(retryCount = 1) {
            // Copies the candidates into a new ArrayList<Any>, because the helper's parameter is
            // typed ArrayList<Any>?.
            sendIceCandidates(retryCount, requestTimeOut, retryTimeInterval, callId, encryptedIceCandidates, encryptionKey, ArrayList<Any>(iceCandidates), reconnectionId, currentTimeInMillis)
        }

    override suspend fun sendNetworkStats(callId: String, payLoad: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            // Resolves to the five-parameter retrying overload, which sends the payload as the
            // body unchanged.
            sendNetworkStats(retryCount, requestTimeOut, retryTimeInterval, callId, payLoad)
        }

    override suspend fun stats(callId: String, payLoad: JSONObject): Result<Unit> =
        makeApiCall(retryCount = 1) {
            statsWithRetry(retryCount, requestTimeOut, retryTimeInterval, callId, payLoad)
        }

    override suspend fun uploadClientLogs(callId: String, logFile: MultipartBody.Part): Result<Unit> =
        makeApiCall(retryCount = 1) {
            // As with the other request objects, this data source is passed twice, and invoking
            // the object uploads the multipart log part.
            UploadClientLogsRetry(retryCount, requestTimeOut, this, retryTimeInterval, this, callId, logFile)()
        }

    /**
     * Makes up to retryCount attempts. Any HTTP reply, successful or not, returns at once. A
     * timed-out attempt records a timeout and waits before the next attempt. A network exception
     * waits and retries unless it occurs on the last attempt, in which case it is thrown.
     */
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
                // withTimeoutOrNull returns null when the attempt exceeds timeoutMillis instead of
                // throwing, which lets the null check below treat a timeout as a retryable
                // outcome.
                val response = withTimeoutOrNull(timeoutMillis) {
                    callService.camUpdate(
                        callId,
                        JSONObject().apply {
                            // A true argument sends state "off" and false sends "on". action_time
                            // carries the caller's timestamp unchanged.
                            put("state", if (isCamMuted) "off" else "on")
                            put("action_time", actionTime)
                        }.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
                        builder.authToken(),
                        sessionId
                    )
                }

                if (response == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    if (attempt < retryCount - 1) {
                        delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                    }
                    // return@repeat ends only this iteration, so the next attempt starts after the
                    // wait.
                    return@repeat
                }

                if (response.isSuccessful) {
                    // repeat is inline, so this return leaves camUpdate itself and no further
                    // attempts run.
                    return Result.success(data = response.body())
                } else {
                    // A non-2xx reply is not retried. Its error body text becomes the message, or
                    // an empty string when there is no error body.
                    return Result.error(
                        message = response.errorBody()?.string() ?: "",
                        data = null
                    )
                }
            } catch (e: Exception) {
                lastException = e

                // Because the exception is thrown here, makeApiCall's catch turns it into an error
                // Result instead of the summary Result below.
                if (!retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }

                // Wait before retrying
                val waitTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(waitTime)
            }
        }

        // Reached only when every attempt timed out, giving "Request timeout after 30000ms" with
        // the class settings. With retryCount of 0 or less, no attempt runs and the message reads
        // "Unknown error after 0 retries".
        return Result.error(
            message = lastException?.message ?: "Unknown error after $retryCount retries",
            data = null
        )
    }

    /**
     * Makes a single request with no timeout, no retry and no Result wrapping. The raw Retrofit
     * Response goes back to the caller.
     */
    suspend fun cancelCallRequest(callId: String): Response<Unit> {

        return callService.cancelCall(
            callId,
            builder.authToken(),
            sessionId
        )
    }

    /**
     * Uses the same attempt, timeout and backoff rules as camUpdate, but a MicUpdateRequest object
     * builds and sends each attempt.
     */
    suspend fun micUpdate(callId: String,
                           isMicMuted: Boolean,
                           actionTime: Long,
                           retryCount: Int,
                           timeoutMillis: Long,
                           retryIntervalMillis: Long): Result<Unit> {
        var lastError: Exception? = null
        repeat(retryCount) { attempt ->
            try {
                val response = withTimeoutOrNull(timeoutMillis) {
                    // The label is needed because this inside the withTimeoutOrNull block is the
                    // coroutine scope, not the data source.
                    MicUpdateRequest(isMicMuted,actionTime,this@CallRemoteDataSource,callId)()
                }
                when {
                    // This branch has no return, so after the optional wait the loop moves on to
                    // the next attempt.
                    response == null -> {
                        lastError = Exception("Request timeout after ${timeoutMillis}ms")
                        if (attempt < retryCount - 1) {
                            val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                            delay(delay)
                        }
                    }
                    response.isSuccessful -> {
                        return Result.success(response.body())
                    }
                    else -> {
                        return Result.error(response.errorBody()?.string() ?: "", null)
                    }
                }
            } catch (e: Exception) {
                lastError = e
                val shouldRetry = retryCheck(e)
                if (!shouldRetry || attempt == retryCount - 1) {
                    throw e
                } else {
                    val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                    delay(delay)
                }
            }
        }
        // Only the all-timeouts case gets here. Thrown exceptions and HTTP replies leave earlier.
        val errorMessage = lastError?.message ?: "Unknown error after $retryCount retries"
        return Result.error(errorMessage, null)
    }

    suspend fun pullOfferSdp(callId: String,
                              retryCount: Int,
                              timeoutMillis: Long,
                              retryIntervalMillis: Long): Result<JsonObject> {
        var lastError: Exception? = null
        repeat(retryCount) { attempt ->
            try {
                val response = withTimeoutOrNull(timeoutMillis) {
                    // The token and session id are read again on each attempt, so a retry after a
                    // timeout uses the current values.
                    callService.pullOfferSdp(callId, builder.authToken(), sessionId)
                }

                when {
                    response == null -> {
                        // Timeout case
                        lastError = Exception("Request timeout after ${timeoutMillis}ms")
                        if (attempt < retryCount - 1) {
                            val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                            delay(delay)
                        }
                    }
                    response.isSuccessful -> {
                        // A successful reply returns at once. Its parsed JsonObject body becomes
                        // the success data.
                        return Result.success(response.body())
                    }
                    else -> {
                        return Result.error(response.errorBody()?.string() ?: "", null)
                    }
                }
            } catch (e: Exception) {
                lastError = e
                val shouldRetry = retryCheck(e)
                // On a retryable exception this waits 2000 ms, then 4000 ms, before the following
                // attempts when the class settings are used.
                if (!shouldRetry || attempt == retryCount - 1) {
                    // Don't retry for certain exceptions or last attempt
                    throw e
                } else {
                    // Wait before retry
                    val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                    delay(delay)
                }
            }
        }

        val errorMessage = lastError?.message ?: "Unknown error after $retryCount retries"
        return Result.error(errorMessage, null)
    }

    /**
     * Builds a single status request without retrying. The retrying overload further down calls it
     * once per attempt.
     */
    private suspend fun sendCallMissedOnBusyStatusRequest(callId: String, currentClientTime: Long): Response<CallStatusResponse> {
        val statusBody = JSONObject()
        statusBody.put("value", "CALL_MISSED_ON_BUSY")
        // The caller's client time goes into the body as a number under client_time.
        statusBody.put("client_time", currentClientTime)

        return callService.status(
            callId,
            statusBody.toString().toRequestBody(try {
                "application/json;charset=utf-8".toMediaType()
            } catch (e: IllegalArgumentException) {
                // If the media type string cannot be parsed, the body is sent without a content
                // type instead of failing.
                null
            }),
            builder.authToken.invoke(),
            sessionId
        )
    }

    /**
     * Uses the same retry rules as sendCallMissedOnBusyStatus; each attempt sends a new
     * CALL_CONNECTED status request.
     */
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

                    if (attempt < retryCount - 1) {
                        val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                        delay(delayTime)
                        // Both return@repeat branches only end this iteration. The wait happens
                        // only when another attempt follows.
                        return@repeat
                    }
                    return@repeat
                }

                // Returns from the whole function on any HTTP reply. A missing error body becomes
                // an empty message through orEmpty.
                return if (apiResponse.isSuccessful) {
                    Result.success(apiResponse.body())
                } else {
                    Result.error(apiResponse.errorBody()?.string().orEmpty(), null)
                }
            } catch (e: Exception) {
                lastException = e

                if (!retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }

                val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayTime)
            }
        }

        // With the class settings, three timed-out attempts end here with "Request timeout after
        // 30000ms".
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

        // Each attempt rebuilds the body with the same currentClientTime, so retries report the
        // original client time.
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

                return if (apiResponse.isSuccessful) {
                    Result.success(apiResponse.body())
                } else {
                    Result.error(apiResponse.errorBody()?.string().orEmpty(), null)
                }
            } catch (e: Exception) {
                lastException = e

                if (!retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }

                val delayTime = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayTime)
            }
        }

        // Reached only after every attempt has timed out.
        return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
    }


    /**
     * Delegates the attempt loop to makeApiCallWithRetry and builds a fresh request on each
     * attempt.
     */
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
            makeApiCallWithRetry(retryCount, timeoutMillis, retryIntervalMillis) {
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
    private suspend inline fun <T> makeApiCallWithRetry(
            retryCount: Int,
            timeoutMillis: Long,
            retryIntervalMillis: Long,
            crossinline apiCall: suspend () -> Response<T>
    ): Result<T> {
        // Holds the last timeout or exception. Only a timeout on the final attempt can leave it
        // set after the loop.
        var lastException: Exception? = null
        for (attempt in 0 until retryCount) {
            try {
                val response =
                        withTimeoutOrNull(timeoutMillis) {
                            apiCall()
                        }

                // A null response means the attempt timed out. continue then starts the next
                // attempt after the backoff wait.
                if (response == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    if (attempt < retryCount - 1) {
                        delay(calculateBackoffDelay(retryIntervalMillis, attempt))
                    }
                    continue
                }

                // Any HTTP reply ends the loop. A 4xx or 5xx status is returned as an error Result
                // and is not retried.
                return if (response.isSuccessful) {
                    Result.success(response.body())
                } else {
                    val errorBody = response.errorBody()?.string()
                    Result.error(errorBody ?: "", null)
                }
            } catch (e: Exception) {
                lastException = e
                val shouldRetry = retryCheck(e)
                // Exceptions from the last attempt, and any that retryCheck rejects, propagate to
                // the caller. Through makeApiCall they become error Results.
                if (!shouldRetry || attempt == retryCount - 1) {
                    throw e
                }
                val delayMs = calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayMs)
            }
        }
        // Reached only when every attempt timed out, or when retryCount is 0 or less, in which
        // case the message reads "Unknown error after 0 retries".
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

        // A non-empty encrypted payload replaces the plain candidate list, so only one form goes
        // into the body. A null or empty payload falls back to ice_candidates.
        if (!encryptedPayload.isNullOrEmpty()) {
            jsonObject.put("enc_payload", encryptedPayload)
            jsonObject.put("enc_keys", encryptedKeys)
        } else {
            jsonObject.put("ice_candidates", iceCandidates)
        }

        // Only a positive reconnection id marks the request as a reconnection. For example, 0 adds
        // neither field, while 2 adds connection_state "reconnection" and reconnection_id "2",
        // sent as a string.
        if (reconnectionId > 0) {
            jsonObject.put("connection_state", "reconnection")
            jsonObject.put("reconnection_id", reconnectionId.toString())
        }

        // client_time is added in both the encrypted and the plain form.
        jsonObject.put("client_time", currentClientTime)

        val mediaType =
                try {
                    "application/json;charset=utf-8".toMediaType()
                } catch (_: IllegalArgumentException) {
                    null
                }

        val body = jsonObject.toString().toRequestBody(mediaType)
        // The suspend token provider runs on every call, so each retry attempt fetches the token
        // again.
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
            makeApiCallWithRetry(retryCount, timeoutMillis, retryIntervalMillis) {
                // The caller's JSON is sent unchanged. The retry rules are those of
                // makeApiCallWithRetry.
                sendNetworkStatsRequest(callId = callId, requestBody = requestBody)
            }

    internal suspend fun sendNetworkStatsRequest(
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

        // Serialises the JSONObject as given, without adding client_time or any other field.
        val body = requestBody.toString().toRequestBody(mediaType)
        val authToken: String = builder.authToken()
        val sid: String = sessionId

        // The request goes to networkStatus with the current token and session id.
        return apiService.networkStatus(callId, body, authToken, sid)
    }
}

/**
 * A private file-level extension, so it reaches callService, builder and calculateBackoffDelay
 * through its CallRemoteDataSource receiver. Its loop follows the same timeout, backoff and
 * rethrow rules as the helpers in the class.
 */
private suspend fun CallRemoteDataSource.sendAnswerSdpWithRetry(
    retryCount: Int,
    timeoutMillis: Long,
    retryIntervalMillis: Long,
    callId: String,
    encryptedPayload: String?,
    encryptedKeys: String?,
    description: String?,
    isSdpCompressionEnabled: Boolean,
    localUserClientSupport: ClientSupport,
    trackDetails: JSONObject?,
    currentClientTime: Long,
    reconnectionId: Int,
    isRenegotiation: Boolean
): Result<Unit> {
    var lastException: Exception? = null
    repeat(retryCount) { attempt ->
        try {
            val response = withTimeoutOrNull(timeoutMillis) {
                // this@sendAnswerSdpWithRetry passes the receiver data source, since a bare this
                // inside withTimeoutOrNull is the coroutine scope.
                CallRemoteDataSourceSendAnswerSdpMakeApiCallDefault11(
                    source = this@sendAnswerSdpWithRetry,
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
                )()
            }
            // A non-null response is an HTTP reply and returns at once. Execution only falls
            // through to the timeout handling below when the attempt timed out.
            if (response != null) {
                return if (response.isSuccessful) {
                    Result.success(response.body())
                } else {
                    Result.error(response.errorBody()?.string().orEmpty(), null)
                }
            }
            // A null response means the attempt timed out
            lastException = Exception("Request timeout after ${timeoutMillis}ms")
            // No wait follows a timeout on the last attempt, so the function returns the timeout
            // error straight away.
            if (attempt < retryCount - 1) {
                delay(calculateBackoffDelay(retryIntervalMillis, attempt))
            }
        } catch (e: Exception) {
            lastException = e

            // Non-retryable failures and failures on the last attempt are rethrown
            if (retryCheck(e) && attempt != retryCount - 1) {
                // With the class settings, the waits are 2000 ms after attempt 0 and 4000 ms after
                // attempt 1.
                delay(calculateBackoffDelay(retryIntervalMillis, attempt))
            } else {
                throw e
            }
        }
    }
    // Reached only after every attempt has timed out.
    return Result.error(
        lastException?.message ?: "Unknown error after $retryCount retries",
        null
    )
}

/**
 * Builds a single CALL_CONNECTED status request. Unlike the missed-on-busy request, this body has
 * no client_time field.
 */
private suspend fun CallRemoteDataSource.sendCallConnectedStatusRequest(callId: String): Response<CallStatusResponse> {
    val status = JSONObject().apply {
        put("value", "CALL_CONNECTED")
    }
    // toMediaTypeOrNull returns null for an unparsable type, in the same way as the try/catch used
    // by the other request builders.
    val body = status.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

    // Uses the same status endpoint as the missed-on-busy request. Only the body differs.
    return callService.status(
        callId,
        body,
        builder.authToken.invoke(),
        sessionId
    )
}
