/*
 * Builds and sends a call's feedback request. The JSON payload is serialized into a UTF-8 JSON
 * body and passed to callService with the builder's auth token and sessionId.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

internal suspend fun CallRemoteDataSource.sendFeedBackRequest(
    callId: String,
    requestBody: JSONObject,
) : Response<Unit> {

    val apiService = callService

    // If parsing the media type throws IllegalArgumentException, the body is sent with a null
    // media type.
    val mediaType: MediaType? = try {
        "application/json;charset=utf-8".toMediaType()
    } catch (e: IllegalArgumentException) {
        null
    }

    val requestBody = requestBody.toString().toRequestBody(mediaType)
    return apiService.sendFeedBack(
        callId,
        requestBody,
        builder.authToken(),
        sessionId
    )
}
