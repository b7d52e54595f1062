/*
 * Builds the JSON body that answers a call with a local SDP and posts it through
 * source.callService with source's auth token and session id. The body holds either an encrypted
 * payload or the SDP description, plus client support, track ids, client time and an optional
 * connection state. The Retrofit response is returned unchanged.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.google.gson.Gson
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.webrtc.SDPCompressor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

internal class CallRemoteDataSourceSendAnswerSdpMakeApiCallDefault11 constructor(
    private val source: CallRemoteDataSource,
    private val callId: String,
    private val encryptedPayload: String?,
    private val encryptedKeys: String?,
    private val description: String?,
    private val isSdpCompressionEnabled: Boolean,
    private val localUserClientSupport: ClientSupport,
    private val trackDetails: JSONObject?,
    private val currentClientTime: Long,
    private val reconnectionId: Int,
    private val isRenegotiation: Boolean
) {

    suspend operator fun invoke(): Response<Unit> {
        val requestJson = JSONObject()

        // Handle SDP description encryption or compression
        if (!encryptedPayload.isNullOrEmpty()) {
            // Use encrypted payload and keys
            requestJson.put("enc_payload", encryptedPayload)
            // org.json drops a key whose value is null, so a null encryptedKeys leaves enc_keys
            // out of the body.
            requestJson.put("enc_keys", encryptedKeys)
        } else {
            // Fall back to SDP compression logic
            val sdpStringObject = JSONObject()
            sdpStringObject.put("type", "answer")
            // A null description leaves only the type in this wrapper.
            sdpStringObject.put("sdp", description)

            if (isSdpCompressionEnabled) {
                // The whole type and sdp wrapper is serialized before compression, not the raw SDP
                // alone.
                val compressedSdp = SDPCompressor.compress(sdpStringObject.toString())
                requestJson.put("description", compressedSdp)
                requestJson.put("is_compressed", true)
            } else {
                requestJson.put("description", sdpStringObject)
                requestJson.put("is_compressed", false)
            }
        }

        requestJson.put(
            "client_support",
            JSONObject(Gson().toJson(localUserClientSupport))
        )
        // A null trackDetails omits tracks_media_id from the body.
        requestJson.put("tracks_media_id", trackDetails)
        requestJson.put("client_time", currentClientTime)

        // A positive reconnectionId wins over isRenegotiation: id 2 with renegotiation sends
        // reconnection and reconnection_id "2". Zero or less with no renegotiation sends no
        // connection_state.
        if (reconnectionId > 0) {
            requestJson.put("connection_state", "reconnection")
            requestJson.put("reconnection_id", reconnectionId.toString())
        } else if (isRenegotiation) {
            requestJson.put("connection_state", "renegotiate")
        }

        return source.callService.sendAVAnswerSdp(
            callId,
            requestJson.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
            source.builder.authToken(),
            source.sessionId
        )
    } }
