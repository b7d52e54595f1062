package com.zoho.cliq.direct_call_core.datasource.remote

import sync.ClientSyncData
import com.zoho.cliq.direct_call_core.datasource.remote.response.AnswerCallResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import java.util.ArrayList
import okhttp3.MultipartBody
import org.json.JSONObject

/**
 * Each operation reports its outcome as a Kotlin Result, so callers read success or failure from
 * it rather than from a raw HTTP response.
 */
interface BaseCallRemoteDataSource {
    /**
     * CallAPIService takes source, validate_id and exclude_devices as non-null strings, so nulls
     * here and the device array must become strings before the request.
     */
    suspend fun initiateAVCall(userId : String, type : String,clientSupport: ClientSupport, isSecretCall : Boolean?, source : String?, validateId : String?, sourceDeviceId : Int?, excludeDevices : Array<String>?) : Result<InitiateCallResponse>
    suspend fun answerCall(callId: String, sessionId: String, isAroused : Boolean, clientSupport: JSONObject, timeStamp : Long, clientSupportObject: ClientSupport, icedata: String? = null, signal: String? = null) : Result<AnswerCallResponse>
    suspend fun declineCall(callId: String) : Result<Unit>
    suspend fun cancelCall(callId: String) : Result<Unit>
    suspend fun endCall(callId: String) : Result<Unit>
    suspend fun handOffCall(callId: String, handOffPayload : JSONObject) : Result<ClientSyncData>
    suspend fun micUpdate(callId : String, isMuted : Boolean, timeStamp: Long) : Result<Unit>
    suspend fun camUpdate(callId : String, isCamOn: Boolean, timeStamp: Long) : Result<Unit>
    suspend fun punchEvent(callId : String, punchEventPayload: JSONObject) : Result<Unit>
    suspend fun punchEvents(callId : String, eventsPayload: JSONObject) : Result<Unit>
    suspend fun frequentPolling(callId: String, seq: Int) : Result<ClientSyncData>
    suspend fun sendCallReceivedStatus(callId: String, timestamp: Long): Result<CallStatusResponse>
    suspend fun sendAnswerAcknowledgement(callId: String, timestamp: Long): Result<CallStatusResponse>
    /**
     * Only the call id is given, while CallAPIService.calculateCDNRTT needs a full URL, so the
     * implementation builds that address.
     */
    suspend fun calculateCDNRTT(callId : String) : Result<Unit>
    suspend fun sendCallConnectedStatus(callId: String): Result<CallStatusResponse>

    suspend fun sendAVCallOfferSdp(
        callId: String,
        userId: String,
        type: Int,
        sessionId: String,
        isAroused: Boolean,
        isAudioMuted: Boolean,
        isVideoEnabled: Boolean,
        body: JSONObject,
        timeStamp: Long,
        clientSupportObject: ClientSupport,
        icedata: String? = null,
        signal: JSONObject? = null,
        signalType: String? = null
    ): Result<Unit>

    suspend fun addUsersInAVCall(callId: String, body: JSONObject): Result<Unit>

    suspend fun sendIceCandidates(
        callId: String,
        type: Int,
        audioIceData: ArrayList<JSONObject>,
        timeStamp: Long,
        icedata: String? = null,
        signalType: String? = null
    ): Result<Unit>

    suspend fun pullOfferSdp(callId: String): Result<ClientSyncData>

    /**
     * audioEnabled has a default but comes before the required timeStamp, so keeping it false
     * means passing timeStamp and the later arguments by name.
     */
    suspend fun sendAnswerSdp(
        callId: String,
        sessionId: String,
        body: JSONObject,
        type: Int,
        videoEnabled: Boolean,
        audioEnabled: Boolean = false,
        timeStamp: Long,
        clientSupportObject: ClientSupport,
        icedata: String? = null,
        signalType: String? = null
    ): Result<Unit>

    suspend fun screenUpdate(callId: String, payLoad: JSONObject): Result<Unit>

    suspend fun stats(callId: String, payLoad: JSONObject): Result<Unit>

    suspend fun sendFeedBack(callId: String, payLoad: JSONObject): Result<Unit>

    /**
     * sendClientLog and uploadClientLogs reach the same clientlog path, and only the upload
     * carries a file part.
     */
    suspend fun sendClientLog(callId: String): Result<Unit>

    suspend fun uploadClientLogs(callId: String, logFile: MultipartBody.Part): Result<Unit>

    suspend fun sendCallMissedOnBusyStatus(callId: String, timeStamp: Long): Result<CallStatusResponse>

    suspend fun holdStatusUpdate(
        callId: String,
        payload: JSONObject
    ): Result<Unit>

    suspend fun sendNetworkStats(callId: String, payLoad: JSONObject): Result<Unit>

}
