/*
 * Sends a call's hold-status update: the JSON object becomes a UTF-8 JSON request body and goes to
 * holdUpdate with the auth token and sessionId.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

internal suspend fun CallRemoteDataSource.holdStatusUpdateRequest(
    callId: String,
    requestBody: JSONObject
): Response<Unit> =
    callService.holdUpdate(
        callId,
        requestBody.toString().toRequestBody(
            "application/json;charset=utf-8".toMediaTypeOrNull()
        ),
        builder.authToken(), sessionId
    )
