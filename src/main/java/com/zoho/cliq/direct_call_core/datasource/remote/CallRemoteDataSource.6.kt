/*
 * Wraps each call-signalling endpoint of the apiService held by the builder's AVRetrofitBuilder so
 * that every request runs on the IO dispatcher, gets a timeout per attempt, and is retried with
 * growing delays on network exceptions. Each request ends as a Result and does not throw, except
 * when the caller is cancelled. Instances are made only through Builder.build, which stores them
 * in a table shared by all users and keyed by userId. instance(userId) reads from that table, so
 * build must run for a user before any lookup, and cleanup or cleanupAll make later lookups throw
 * until build runs again.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import c7.p_2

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

import org.json.JSONObject

import ta.D_2

/**
 * The constructor is private, so a new object can only come from Builder.build, which always
 * registers it in the shared table.
 */
class CallRemoteDataSource private constructor(val builder: Builder) : BaseCallRemoteDataSource {

    companion object {
        /**
         * Hashtable synchronizes each single get, put and remove. Building twice for the same
         * userId replaces the earlier instance, and callers that still hold the old one keep using
         * it.
         */
        private val instances = Hashtable<String, CallRemoteDataSource>()

        fun instance(userId: String): CallRemoteDataSource {
            // Nothing is created lazily here. A userId that was never built, or was removed by
            // cleanup, makes this throw IllegalStateException.
            return instances[userId] ?: throw IllegalStateException("CallRemoteDataSource not initialized for user $userId")
        }

        fun cleanup(userId: String) {
            instances.remove(userId)
        }

        fun cleanupAll() {
            instances.clear()
        }
    }

    class Builder(
        val userId: String,
        val avRetrofitBuilder: AVRetrofitBuilder,
        val authToken: suspend () -> String?,
        val sessionId: () -> String?
    ) {
        /**
         * The new instance replaces any instance already stored for this userId before it is
         * returned.
         */
        fun build(): CallRemoteDataSource {
            val instance = CallRemoteDataSource(this)
            instances[userId] = instance
            return instance
        }
    }

    /**
     * The delay doubles with each retry index. With the default 2000 ms, retry 0 gives 2000, retry
     * 1 gives 4000 and retry 2 gives 8000.
     */
    fun calculateBackoffDelay(initialDelayMs: Long, retry: Int): Long {
        return initialDelayMs * (1L shl retry)
    }

    /**
     * UnknownHostException, SocketTimeoutException and ConnectException are all subclasses of
     * IOException, so this returns true for any IOException. Parsing errors and
     * TimeoutCancellationException return false.
     */
    private fun retryCheck(throwable: Throwable): Boolean {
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
                        // An apiCall that returns an error Result without throwing is returned as
                        // it is and is not retried. withTimeout throws
                        // TimeoutCancellationException, which is not an IOException, so a
                        // timed-out attempt is not retried. It ends the whole request and reaches
                        // the outer catch.
                        return@withContext withTimeout(timeoutMs) { apiCall() }
                    } catch (e: Exception) {
                        // Any exception that is not a network one, including cancellation, leaves
                        // the loop at once, and the waits below are skipped.
                        if (!retryCheck(e)) throw e
                    }
                    // The delay comes after a failed attempt and before the next one, so the first
                    // attempt starts with no wait.
                    delay(calculateBackoffDelay(retryDelayMs, attempt))
                    attempt++
                }
                // The last attempt runs outside the inner try, so its exception, whether from the
                // network or not, goes straight to the outer catch instead of starting another
                // retry.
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

    /**
     * Every endpoint method from here down uses the defaults of makeApiCall: three attempts, a
     * 2000 ms base delay and a 30000 ms timeout per attempt.
     */
    override suspend fun calculateCDNRTT(baseUrl: String): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.calculateCDNRTT(baseUrl)
        }

    override suspend fun answerCall(
        chatId: String,
        diCallId: String,
        isTimeOut: Boolean,
        deviceInfoMap: JSONObject,
        callTimeStamp: Long,
        joinType: ClientSupport,
        apiBaseUrl: String,
        publicKey: String
    ): Result<AnswerCallResponse> =
        makeApiCall {
            // The arguments are passed by position in apiService's order, which differs from this
            // method's parameter order. If either signature changes, the mapping must be checked,
            // because values of the same type, such as the Strings, would not raise a compile
            // error when swapped.
            builder.avRetrofitBuilder.apiService.answerCall(chatId, apiBaseUrl, publicKey, isTimeOut, joinType, deviceInfoMap, callTimeStamp, diCallId)
        }

    override suspend fun addUsersInAVCall(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.addUsersInAVCall(diCallId, payload)
        }

    override suspend fun camUpdate(diCallId: String, isOn: Boolean, timestamp: Long): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.camUpdate(diCallId, isOn, timestamp)
        }

    override suspend fun cancelCall(diCallId: String): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.cancelCall(diCallId)
        }

    override suspend fun declineCall(diCallId: String): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.declineCall(diCallId)
        }

    override suspend fun endCall(diCallId: String): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.endCall(diCallId)
        }

    /**
     * callRetryCount is only sent on to the service. It does not change how many attempts
     * makeApiCall makes.
     */
    override suspend fun frequentPolling(diCallId: String, callRetryCount: Int): Result<p_2> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.frequentPolling(diCallId, callRetryCount)
        }

    override suspend fun handOffCall(diCallId: String, payload: JSONObject): Result<p_2> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.handOffCall(diCallId, payload)
        }

    override suspend fun holdStatusUpdate(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.holdStatusUpdate(diCallId, payload)
        }

    override suspend fun initiateAVCall(
        chatId: String,
        diCallId: String,
        joinType: ClientSupport,
        isScheduled: Boolean?,
        apiBaseUrl: String,
        publicKey: String,
        privacyMode: Int?,
        invited: Array<String>
    ): Result<InitiateCallResponse> =
        makeApiCall {
            // Nullable isScheduled and privacyMode are handed to apiService unchanged. Here the
            // order matches the parameters except that apiBaseUrl and publicKey come after
            // joinType and isScheduled.
            builder.avRetrofitBuilder.apiService.initiateAVCall(chatId, diCallId, joinType, isScheduled, apiBaseUrl, publicKey, privacyMode, invited)
        }

    override suspend fun micUpdate(diCallId: String, isOn: Boolean, timestamp: Long): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.micUpdate(diCallId, isOn, timestamp)
        }

    override suspend fun pullOfferSdp(diCallId: String): Result<p_2> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.pullOfferSdp(diCallId)
        }

    override suspend fun punchEvent(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.punchEvent(diCallId, payload)
        }

    override suspend fun punchEvents(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.punchEvents(diCallId, payload)
        }

    override suspend fun screenUpdate(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.screenUpdate(diCallId, payload)
        }

    override suspend fun sendAVCallOfferSdp(
        diCallId: String,
        sdp: String,
        mTimeStamp: Int,
        eventType: String,
        isDataChannelEnabled: Boolean,
        isEncryptionSupported: Boolean,
        callResponse: Boolean,
        deviceInfoMap: JSONObject,
        callTimeStamp: Long,
        joinType: ClientSupport,
        apiBaseUrl: String,
        integrityCheckData: JSONObject,
        publicKey: String
    ): Result<Unit> =
        makeApiCall {
            // This call has thirteen arguments, reordered by position to fit apiService. The
            // Boolean flags isDataChannelEnabled, callResponse and isEncryptionSupported share a
            // type, so a swap among them would still compile.
            builder.avRetrofitBuilder.apiService.sendAVCallOfferSdp(diCallId, apiBaseUrl, integrityCheckData, publicKey, isDataChannelEnabled, sdp, callResponse, joinType, mTimeStamp, isEncryptionSupported, eventType, deviceInfoMap, callTimeStamp)
        }

    override suspend fun sendAnswerAcknowledgement(
        diCallId: String,
        receiverEffectiveConn: Long
    ): Result<CallStatusResponse> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.sendAnswerAcknowledgement(diCallId, receiverEffectiveConn)
        }

    override suspend fun sendAnswerSdp(
        diCallId: String,
        sdp: String,
        integrityCheckData: JSONObject,
        mTimeStamp: Int,
        isDataChannelEnabled: Boolean,
        isEncryptionSupported: Boolean,
        callTimeStamp: Long,
        joinType: ClientSupport,
        apiBaseUrl: String,
        publicKey: String
    ): Result<Unit> =
        makeApiCall {
            // The order is reordered again to fit apiService, with publicKey third and mTimeStamp
            // next to last. The Long callTimeStamp and the Int mTimeStamp are easy to confuse.
            builder.avRetrofitBuilder.apiService.sendAnswerSdp(diCallId, apiBaseUrl, publicKey, sdp, isEncryptionSupported, joinType, integrityCheckData, callTimeStamp, mTimeStamp, isDataChannelEnabled)
        }

    override suspend fun sendCallConnectedStatus(diCallId: String): Result<CallStatusResponse> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.sendCallConnectedStatus(diCallId)
        }

    override suspend fun sendCallMissedOnBusyStatus(diCallId: String, timestamp: Long): Result<CallStatusResponse> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.sendCallMissedOnBusyStatus(diCallId, timestamp)
        }

    override suspend fun sendCallReceivedStatus(diCallId: String, timestamp: Long): Result<CallStatusResponse> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.sendCallReceivedStatus(diCallId, timestamp)
        }

    override suspend fun sendClientLog(diCallId: String): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.sendClientLog(diCallId)
        }

    override suspend fun sendFeedBack(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.sendFeedBack(diCallId, payload)
        }

    override suspend fun sendIceCandidates(
        diCallId: String,
        callRetryCount: Int,
        iceCandidateList: ArrayList<JSONObject?>,
        callTimeStamp: Long,
        apiBaseUrl: String,
        publicKey: String
    ): Result<Unit> =
        makeApiCall {
            // The list of ICE candidates may hold null entries, and it is passed on as it is.
            // Retrying after a network exception sends the same list again.
            builder.avRetrofitBuilder.apiService.sendIceCandidates(diCallId, apiBaseUrl, publicKey, iceCandidateList, callRetryCount, callTimeStamp)
        }

    override suspend fun sendNetworkStats(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.sendNetworkStats(diCallId, payload)
        }

    override suspend fun stats(diCallId: String, payload: JSONObject): Result<Unit> =
        makeApiCall {
            builder.avRetrofitBuilder.apiService.stats(diCallId, payload)
        }

    override suspend fun uploadClientLogs(diCallId: String, clientLogs: D_2): Result<Unit> =
        makeApiCall {
            // This behaves like the other wrappers, so a network failure partway through the
            // upload causes the whole upload to be sent again, up to three times.
            builder.avRetrofitBuilder.apiService.uploadClientLogs(diCallId, clientLogs)
        }
}
