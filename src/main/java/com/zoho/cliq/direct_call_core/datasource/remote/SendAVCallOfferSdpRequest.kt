/*
 * Builds the JSON body for an audio/video call SDP offer and posts it through the data source's
 * call service, returning the raw Retrofit response. The body carries either an encrypted payload
 * or a plain offer description, which may be compressed. Client support data, an optional
 * connection state, and turn, track and client-time metadata are then added. The body is rebuilt
 * from the constructor inputs on every invoke, and exceptions from the service call reach the
 * caller.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.webrtc.SDPCompressor
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Encapsulates the SDP offer request logic, building the payload and sending it via API Service.
 */
class SendAVCallOfferSdpRequest(
    private val source: CallRemoteDataSource,
    private val callId: String,
    private val encryptedPayload: String?,
    private val encryptedKeys: JSONObject?,
    private val encryptionBundle: String?,
    private val isRenegotiation: Boolean,
    private val description: String?,
    private val isSdpCompressionEnabled: Boolean,
    private val localUserClientSupport: ClientSupport,
    private val reconnectionId: Int,
    private val isHandOffCall: Boolean,
    private val turnServerType: String?,
    private val trackDetails: JSONObject?,
    private val currentClientTime: Long
) {

    suspend operator fun invoke(): Response<Unit> {
        val apiService = source.callService
        val bodyJson = JSONObject()

        // Build encrypted or plain SDP payload
        if(encryptedPayload.isNullOrEmpty().not()) {
            bodyJson.put("enc_payload", encryptedPayload)
            bodyJson.put("enc_keys", encryptedKeys)
            // The encryption bundle is sent only on a first offer, never on renegotiation, and
            // only when it is non-empty.
            if (encryptionBundle.isNullOrEmpty().not() && isRenegotiation.not()) bodyJson.put("enc_bundle", encryptionBundle)
            bodyJson.put("is_compressed", false)
        }else{
            // The plain path wraps the raw description as {"type":"offer","sdp":...}. If
            // description is null, org.json drops the "sdp" key.
            val sdp = JSONObject().apply {
                put("type", "offer")
                put("sdp", description)
            }
            if (isSdpCompressionEnabled) {
                // The compressed string replaces the JSON object, and is_compressed tells the
                // receiver which form to expect.
                bodyJson.put("description", SDPCompressor.compress(sdp.toString()))
                bodyJson.put("is_compressed", true)
            } else {
                bodyJson.put("description", sdp)
                bodyJson.put("is_compressed", false)
            }
        }
        
        // Add client metadata to request body
        bodyJson.put("client_support", JSONObject(Gson().toJson(localUserClientSupport)))

        // Branch order sets the priority. For example, reconnectionId 3 with isRenegotiation true
        // sends "reconnection" with reconnection_id "3". If no branch matches, connection_state is
        // left out.
        when {
            reconnectionId > 0 -> {
                bodyJson.put("connection_state", "reconnection")
                bodyJson.put("reconnection_id", reconnectionId.toString())
            }
            isHandOffCall -> {
                bodyJson.put("connection_state", "handoff")
            }
            isRenegotiation -> {
                bodyJson.put("connection_state", "renegotiate")
            }
        }

        // org.json's put with a null value removes the key, so a null turn type or null track
        // details are omitted from the body.
        bodyJson.put("turn_type", turnServerType)
        bodyJson.put("tracks_media_id", trackDetails)
        bodyJson.put("client_time", currentClientTime)

        // Send SDP offer via API service (try-catch in SendAVCallOfferSdpRetry handles exceptions)
        val response = apiService.sendAVCallOffer(
            callId,
            bodyJson.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
            source.builder.authToken(),
            source.sessionId
        )
        return response
    }
}
