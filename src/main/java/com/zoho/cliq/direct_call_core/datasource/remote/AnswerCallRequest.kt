/*
 * Builds and sends the answer to an incoming call. The body holds either the encrypted payload and
 * keys, or an SDP answer description that may be compressed. It also carries the client support as
 * a JSON object, the track media ids and the client time. The raw Retrofit response is returned
 * for the caller to check.
 */
package com.zoho.cliq.direct_call_core.datasource.remote


import com.google.gson.Gson

import com.zoho.cliq.direct_call_core.datasource.remote.response.AnswerCallResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.webrtc.SDPCompressor

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

internal suspend fun CallRemoteDataSource.answerCallRequest(
    callId: String,
    description: String?,
    encryptedPayload: String?,
    encryptedKeys: String?,
    isSdpCompressionEnabled: Boolean,
    localUserClientSupport: ClientSupport,
    trackDetails: JSONObject,
    currentClientTime: Long,
): Response<AnswerCallResponse> {

    val answerBody = JSONObject()
    // An empty or null payload falls back to the plain description. With org.json, putting a null
    // enc_keys value leaves the key out.
    if (encryptedPayload != null && encryptedPayload.isNotEmpty()) {
        answerBody.put("enc_payload", encryptedPayload)
        answerBody.put("enc_keys", encryptedKeys)
        answerBody.put("is_compressed", false)
    } else {
        val descriptionJson = JSONObject()
        descriptionJson.put("type", "answer")
        descriptionJson.put("sdp", description)
        if (isSdpCompressionEnabled) {
            // The whole {type, sdp} JSON string is compressed, not only the SDP text.
            val compressedSdp = SDPCompressor.compress(descriptionJson.toString())
            answerBody.put("description", compressedSdp)
            answerBody.put("is_compressed", true)
        } else {
            answerBody.put("description", descriptionJson)
            answerBody.put("is_compressed", false)
        }
    }

    // The Gson output is parsed back into a JSONObject, so it nests as an object rather than as an
    // escaped string.
    answerBody.put("client_support", JSONObject(Gson().toJson(localUserClientSupport)))
    answerBody.put("tracks_media_id", trackDetails)
    answerBody.put("client_time", currentClientTime)

    val mediaType = try {
        "application/json;charset=utf-8".toMediaType()
    } catch (e: IllegalArgumentException) {
        null
    }

    return callService.answerCall(callId, answerBody.toString().toRequestBody(mediaType), builder.authToken(), sessionId)
}
