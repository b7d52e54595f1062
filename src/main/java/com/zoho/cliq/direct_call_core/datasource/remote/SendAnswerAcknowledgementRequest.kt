package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Encapsulates the API request logic for sending the Answer Acknowledgement.
 * Handles payload construction, RequestBody creation, and service invocation.
 */
class SendAnswerAcknowledgementRequest(
    private val source: CallRemoteDataSource,
    private val callId: String,
    private val currentClientTime: Long
) {

    /**
     * Executes the network request to send the acknowledgement.
     * 
     * @return Response containing the backend CallStatusResponse or error details.
     */
    suspend operator fun invoke(): Response<CallStatusResponse> {
        // Acknowledges an answered call through the generic status endpoint, with the fixed value
        // and the client clock time.
        val jsonBody = JSONObject().apply {
            put("value", "CALL_ANSWERED_ACK")
            put("client_time", currentClientTime)
        }
        
        // There is no timeout or retry here, so network exceptions reach the caller.
        return source.callService.status(
            callId,
            jsonBody.toString()
                .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
            source.builder.authToken(),
            source.sessionId
        )
    }
}
