/*
 * Builds a JSON body marking a call as received, with the client's timestamp, and posts it through
 * callService.status along with the builder's auth token and the data source's session id.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

// Reports the "CALL_RECEIVED" status of a call along with the client's current time
suspend fun CallRemoteDataSource.sendCallReceivedStatusRequest(
    callId: String,
    currentClientTime: Long
): Response<CallStatusResponse> {
    val json = JSONObject()
    // The status value is fixed, so only client_time changes from one call to the next.
    json.put("value", "CALL_RECEIVED")
    json.put("client_time", currentClientTime)

    return callService.status(
        callId,
        json.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
        builder.authToken(),
        sessionId
    )
}
