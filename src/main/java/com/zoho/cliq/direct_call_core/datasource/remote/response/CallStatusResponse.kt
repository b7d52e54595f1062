package com.zoho.cliq.direct_call_core.datasource.remote.response

import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.ReconnectionPolicy
import json.JsonKey
import org.json.JSONObject

data class CallStatusResponse(
    @JsonKey("call_id")
    val callId: String?,
    @JsonKey("credentials")
    val credentials: JSONObject?,
    @JsonKey("callType")
    val callType: String,
    @JsonKey("caller_name")
    val callerName: String,
    @JsonKey("caller_fullname")
    val callerFullname: String,
    @JsonKey("caller_id")
    val callerId: String,
    @JsonKey("callee_name")
    val calleeName: String,
    @JsonKey("callee_fullname")
    val calleeFullname: String,
    @JsonKey("tracks_media_id")
    val tracksMediaId: JSONObject?,
    @JsonKey("callee_id")
    val calleeId: String,
    @JsonKey("start_time")
    val startTime: Long,
    @JsonKey("compressed_offer_sdp")
    val compressedOfferSdp: String?,
    @JsonKey("offer_description")
    val offerDescription: String?,
    @JsonKey("caller_client_support")
    val callerClientSupport: ClientSupport?,
    @JsonKey("reconnection_policy")
    val reconnectionPolicy: ReconnectionPolicy?,
    @JsonKey("force_turn")
    val forceTurn: Boolean?,
    @JsonKey("enc_payload")
    val encryptedPayload: String?,
    @JsonKey("enc_keys")
    val encryptedKeys: String?
)
