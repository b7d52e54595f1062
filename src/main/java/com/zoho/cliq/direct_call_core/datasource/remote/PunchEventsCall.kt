package com.zoho.cliq.direct_call_core.datasource.remote

import retrofit2.Response
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun CallRemoteDataSource.punchEventsCall(
    callId: String, requestBody: JSONObject
): Response<Unit> {
    val callApiService = callService
    // An unparsable media type is sent as null instead of failing the request
    val mediaType = try {
        "application/json;charset=utf-8".toMediaType()
    } catch (e: IllegalArgumentException) {
        null
    }
    val requestBody = requestBody.toString().toRequestBody(mediaType)
    val authToken = builder.authToken()
    // The session id is read afresh for each request.
    val sessionId = sessionId
    // Same request assembly as punchEventCall; only the service method differs.
    return callService.punchEvents(callId, requestBody, authToken, sessionId)
}
