/*
 * Builds the screen-update call by serializing the JSON body with a UTF-8 JSON media type and
 * sending it with the auth token and sessionId, with no timeout or retry.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

suspend fun CallRemoteDataSource.screenUpdateRequest(
    callId: String,
    requestBody: JSONObject,
) : Response<Unit> {
    return callService.screenUpdate(
        callId,
        requestBody.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
        builder.authToken(),
        sessionId
    )
}
