/*
 * Sends one punch event for a call by turning the JSON object into a request body and passing it
 * to callService.punchEvent with the builder's auth token and the current session id.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import retrofit2.Response
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun CallRemoteDataSource.punchEventCall(
    callId: String,
    requestBody: JSONObject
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
    val sessionId = sessionId
    // The raw Response is returned without checking its status, so punchEventWithRetry decides
    // what success and failure mean.
    return callService.punchEvent(callId, requestBody, authToken, sessionId)
}
