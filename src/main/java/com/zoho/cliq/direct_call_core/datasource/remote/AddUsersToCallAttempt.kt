/*
 * Sends one add-users request with no retry or timeout: the JSON body is sent as UTF-8 JSON with
 * the auth token and session id, and the raw Retrofit response is returned.
 */
package com.zoho.cliq.direct_call_core.datasource.remote


import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

internal suspend fun CallRemoteDataSource.addUsersToCallAttempt(
    callId: String,
    requestBody: JSONObject,
): Response<Unit> {
    // If parsing throws, the media type is null and the body goes without a content type.
    val mediaType = try {
        "application/json;charset=utf-8".toMediaType()
    } catch (e: IllegalArgumentException) {
        null
    }
    
    return callService.addUsersToOneToOneCall(
        callId,
        requestBody.toString().toRequestBody(mediaType),
        builder.authToken(),
        sessionId = sessionId
    )
}
