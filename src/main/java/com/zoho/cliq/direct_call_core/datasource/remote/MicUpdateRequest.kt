/*
 * Builds a JSON body holding the microphone state and action time, then sends it through
 * source.callService.micUpdate with the call id, a freshly fetched auth token and the session id.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import retrofit2.Response
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class MicUpdateRequest(
    val isMicMuted: Boolean,
    val actionTime: Long,
    val source: CallRemoteDataSource,
    private val callId: String
) {

    suspend operator fun invoke(): Response<Unit> {

        val callService = source.callService
        val jsonObject = JSONObject()
        // A muted mic is sent as "off" and an unmuted one as "on", so isMicMuted = true gives a
        // state of "off".
        jsonObject.put(
            "state",
            if (isMicMuted) "off" else "on"
        )
        jsonObject.put("action_time", actionTime)
        val jsonObjectString = jsonObject.toString()
        val body = jsonObjectString.toRequestBody(
            "application/json;charset=utf-8".toMediaTypeOrNull()
        )

        // The Retrofit response is returned as is, with no status check or error handling here.
        return callService.micUpdate(
                callId,
                body,
                source.builder.authToken(),
                source.sessionId
            )
    }
}
