/*
 * Declares the suspend operations a direct call needs from the server: starting, answering,
 * declining, cancelling, ending and handing off a call; mic, camera, screen and hold updates;
 * offer, answer and ICE signaling; event polling; status reports; logs, stats and feedback. Each
 * operation reports its outcome as a Kotlin Result. Outgoing payloads are org.json JSONObject,
 * while handOffCall, frequentPolling and pullOfferSdp hand back a raw Gson JsonObject that callers
 * parse themselves.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.google.gson.JsonObject
import com.zoho.cliq.direct_call_core.datasource.remote.response.AnswerCallResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import java.util.ArrayList
import okhttp3.MultipartBody
import org.json.JSONObject

interface BaseCallRemoteDataSource {
    /**
     * None of the nullable parameters have defaults, so every caller passes forceTurn, fcmToken,
     * dialogId, maxParticipants and e2eeKeys explicitly, using null when a value is absent.
     */
    suspend fun initiateAVCall(calleeId : String, callTypeEntity : String,localUserClientSupport: ClientSupport, forceTurn : Boolean?, fcmToken : String?, dialogId : String?, maxParticipants : Int?, e2eeKeys : Array<String>?) : Result<InitiateCallResponse>
    /**
     * Unlike the initiate parameters, encryptedSdp and iceEncryptionKey default to null, so
     * unencrypted answers can leave them out. trackDetails is non-null here but nullable in
     * sendAnswerSdp.
     */
    suspend fun answerCall(callId: String, answerSdp: String?, isCompressionEnabled : Boolean, trackDetails: JSONObject, syncedServerTime : Long, clientSupport: ClientSupport, encryptedSdp: String? = null, iceEncryptionKey: String? = null) : Result<AnswerCallResponse>
    suspend fun declineCall(callId: String) : Result<Unit>
    suspend fun cancelCall(callId: String) : Result<Unit>
    suspend fun endCall(callId: String) : Result<Unit>
    suspend fun handOffCall(callId: String, handOffPayload : JSONObject) : Result<JsonObject>
    suspend fun micUpdate(callId : String, isMuted : Boolean, timeStamp: Long) : Result<Unit>
    suspend fun camUpdate(callId : String, isCamOn: Boolean, timeStamp: Long) : Result<Unit>
    suspend fun punchEvent(callId : String, punchEventPayload: JSONObject) : Result<Unit>
    suspend fun punchEvents(callId : String, eventsPayload: JSONObject) : Result<Unit>
    /**
     * The result is the unparsed Gson JsonObject, and seq is passed through unchanged.
     */
    suspend fun frequentPolling(callId: String, seq: Int) : Result<JsonObject>
    suspend fun sendCallReceivedStatus(callId: String, timestamp: Long): Result<CallStatusResponse>
    suspend fun sendAnswerAcknowledgement(callId: String, timestamp: Long): Result<CallStatusResponse>
    /**
     * CallAPIService.calculateCDNRTT takes a full URL, so the caller passes the whole address.
     */
    suspend fun calculateCDNRTT(url : String) : Result<Unit>
    suspend fun sendCallConnectedStatus(callId: String): Result<CallStatusResponse>

    /**
     * Only the three encryption arguments have defaults. Every flag and reconnectionId must be
     * given, and offer and trackDetails may be null.
     */
    suspend fun sendAVCallOfferSdp(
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
        encryptedSdp: String? = null,
        encryptionKey: JSONObject? = null,
        encryptionBundle: String? = null
    ): Result<Unit>

    suspend fun addUsersInAVCall(callId: String, body: JSONObject): Result<Unit>

    /**
     * The candidate list must be a java.util.ArrayList, not a general Kotlin List. The encrypted
     * form and its key both default to null.
     */
    suspend fun sendIceCandidates(
        callId: String,
        reconnectionId: Int,
        iceCandidates: ArrayList<JSONObject>,
        currentTimeInMillis: Long,
        encryptedIceCandidates: String? = null,
        encryptionKey: String? = null
    ): Result<Unit>

    suspend fun pullOfferSdp(callId: String): Result<JsonObject>

    /**
     * isCompressionEnabled has a default but comes before the required syncedServerTime, so keeping
     * it false means passing syncedServerTime and the later arguments by name.
     */
    suspend fun sendAnswerSdp(
        callId: String,
        answerSdp: String?,
        trackDetails: JSONObject? = null,
        reconnectionId: Int,
        isRenegotiation: Boolean,
        isCompressionEnabled: Boolean = false,
        syncedServerTime: Long,
        clientSupport: ClientSupport,
        encryptedSdp: String? = null,
        iceEncryptionKey: String? = null
    ): Result<Unit>

    suspend fun screenUpdate(callId: String, payLoad: JSONObject): Result<Unit>

    suspend fun stats(callId: String, payLoad: JSONObject): Result<Unit>

    suspend fun sendFeedBack(callId: String, payLoad: JSONObject): Result<Unit>

    /**
     * Takes only the call id and carries no log content, unlike uploadClientLogs below, which
     * sends the file as a multipart part.
     */
    suspend fun sendClientLog(callId: String): Result<Unit>

    suspend fun uploadClientLogs(callId: String, logFile: MultipartBody.Part): Result<Unit>

    /**
     * Returns a CallStatusResponse, like the other received, acknowledgement and connected status
     * methods.
     */
    suspend fun sendCallMissedOnBusyStatus(callId: String, timeStamp: Long): Result<CallStatusResponse>

    suspend fun holdStatusUpdate(
        callId: String,
        payload: JSONObject
    ): Result<Unit>

    suspend fun sendNetworkStats(callId: String, payLoad: JSONObject): Result<Unit>

}
