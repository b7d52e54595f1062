/*
 * Retrofit description of the call HTTP API. Each method maps to one relative api/v2 path, with
 * the call or user id placed in the path. The caller passes the Authorization token, and in most
 * methods the session_id header, as arguments on every request. Bodies arrive as already built
 * RequestBody objects, so the caller serializes the JSON and picks the media type. Each method
 * returns a Retrofit Response, so a non-2xx status does not throw; callers check the status and
 * read the body or error body themselves.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.google.gson.JsonObject
import com.zoho.cliq.direct_call_core.datasource.remote.response.AnswerCallResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

internal interface CallAPIService {

    /**
     * clientSupport is a JSONObject in a query parameter, so Retrofit writes its string form into
     * the URL, URL-encoded. Retrofit leaves out any nullable query argument passed as null. This
     * request has no session_id header.
     */
    @POST("api/v2/users/{userId}/call")
    suspend fun initiateCall(
        @Header("Authorization") authToken: String,
        @Path("userId") calleeJid: String,
        @Query("type") callType: String,
        @Query("client_support") clientSupport : JSONObject,
        @Query("secret") isSecretChatCall : Boolean?,
        @Query("source") source: String?,
        @Query("validate_id") validateId: String?,
        @Query("source_device_id") sourceDeviceId: Int?,
        @Query("exclude_devices") e2eeExcludeDevices: String?,
    ): Response<InitiateCallResponse>

    /**
     * The answer details travel only in the request body. The response is converted into
     * AnswerCallResponse.
     */
    @PUT("api/v2/calls/{call_id}/answer")
    suspend fun answerCall(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<AnswerCallResponse>

    /**
     * No body is sent; the call id in the path and the two headers are the whole request.
     */
    @PUT("api/v2/calls/{call_id}/end")
    suspend fun endCall(
        @Path(value = "call_id") callId: String,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ) : Response<Unit>

    @PUT("api/v2/calls/{call_id}/hold")
    suspend fun holdUpdate(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    @PUT("api/v2/calls/{call_id}/mic")
    suspend fun micUpdate(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    @PUT("api/v2/calls/{call_id}/camera")
    suspend fun camUpdate(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    /**
     * Each poll is a GET that passes the sequence value as a query parameter, and the reply comes
     * back as an unparsed Gson JsonObject.
     */
    @GET("api/v2/calls/{call_id}/events")
    suspend fun frequentPolling(
        @Path("call_id") callId: String,
        @Query("sequence") sequence: Int,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ) : Response<JsonObject>

    /**
     * The status itself is in the body, and the reply is converted into CallStatusResponse.
     */
    @PUT("api/v2/calls/{call_id}/status")
    suspend fun status(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<CallStatusResponse>

    @GET
    suspend fun calculateCDNRTT(@Url url : String) : Response<Unit>

    @PUT("api/v2/calls/{call_id}/sendoffersdp")
    suspend fun sendAVCallOffer(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    /**
     * accept defaults to application/json but comes before the required sessionId, so keeping the
     * default means passing sessionId by name.
     */
    @POST("api/v2/calls/{call_id}/migrate")
    suspend fun addUsersToOneToOneCall(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("Accept") accept: String = "application/json",
        @Header("session_id") sessionId: String
    ): Response<Unit>

    @PUT("api/v2/calls/{call_id}/icecandidate")
    suspend fun callAVSendIceCandidates(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    /**
     * A GET with no body; the offer is returned as an unparsed Gson JsonObject.
     */
    @GET("api/v2/calls/{call_id}/pulloffer")
    suspend fun pullOfferSdp(
        @Path(value = "call_id") callId: String,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<JsonObject>

    @PUT("api/v2/calls/{call_id}/sendanswersdp")
    suspend fun sendAVAnswerSdp(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    @PUT("api/v2/calls/{call_id}/screen")
    suspend fun screenUpdate(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    /**
     * The same stats path is used by networkStatus below, which sends POST while this method sends
     * PUT.
     */
    @PUT("api/v2/calls/{call_id}/stats")
    suspend fun stats(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    @PUT("api/v2/calls/{call_id}/feedback")
    suspend fun sendFeedBack(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    /**
     * Shares the clientlog path and POST method with uploadClientLog, but sends no body at all.
     */
    @POST("api/v2/calls/{call_id}/clientlog")
    suspend fun sendClientLog(
        @Path(value = "call_id") callId: String,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    /**
     * Targets the singular log path, while punchEvents uses logs for a batch payload.
     */
    @PUT("api/v2/calls/{call_id}/log")
    suspend fun punchEvent(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ) : Response<Unit>

    @PUT("api/v2/calls/{call_id}/logs")
    suspend fun punchEvents(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ) : Response<Unit>

    /**
     * Unlike the other call endpoints, handoff sends no session_id header, and it returns
     * JsonObject.
     */
    @PUT("api/v2/calls/{call_id}/handoff")
    suspend fun startCallHandOff(
        @Path(value = "call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String
    ) : Response<JsonObject>

    /**
     * Like declineCall and endCall, it sends no body, only the path id and the two headers.
     */
    @PUT("api/v2/calls/{call_id}/cancel")
    suspend fun cancelCall(
        @Path(value = "call_id") callId: String,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ) : Response<Unit>

    @PUT("api/v2/calls/{call_id}/decline")
    suspend fun declineCall(
        @Path(value = "call_id") callId: String,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ) : Response<Unit>

    @POST("api/v2/calls/{call_id}/stats")
    suspend fun networkStatus(
        @Path("call_id") callId: String,
        @Body requestBody: RequestBody,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String
    ): Response<Unit>

    @Multipart
    @POST("api/v2/calls/{call_id}/clientlog")
    suspend fun uploadClientLog(
        @Path(value = "call_id") callId: String,
        @Header("Authorization") token: String,
        @Header("session_id") sessionId: String,
        @Part logFile: MultipartBody.Part
    ) : Response<Unit>


}
