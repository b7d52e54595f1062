package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.JsonObject as p_2
import com.google.gson.annotations.SerializedName as b_2

/**
 * Only compressedOfferSdp, encryptedPayload and encryptedKeys are nullable, so every other field
 * must be present when an instance is built. modifiedTime is a Long while startTime and endTime
 * stay Strings. Because this is a data class, equals compares every field, including credentials,
 * not just callId.
 */
data class CallRequestedMessage(
    @b_2("reconnection_policy") val reconnectionPolicy: ReconnectionPolicy,
    @b_2("credentials") val credentials: p_2,
    @b_2("type") val type: String,
    @b_2("caller_client_support") val callerClientSupport: ClientSupport,
    @b_2("callee_id") val calleeId: String,
    @b_2("caller_name") val callerName: String,
    @b_2("senderId") val senderId: String,
    @b_2("callee_name") val calleeName: String,
    @b_2("modified_time") val modifiedTime: Long,
    @b_2("callee_phone_number") val calleePhoneNumber: String,
    @b_2("force_turn") val forceTurn: Boolean,
    @b_2("callee_video_status") val calleeVideoStatus: MediaStatus,
    @b_2("caller_fullname") val callerFullname: String,
    @b_2("turn_type") val turnType: String,
    @b_2("caller_audio_status") val callerAudioStatus: MediaStatus,
    @b_2("end_time") val endTime: String,
    @b_2("callee_fullname") val calleeFullname: String,
    @b_2("client_support") val clientSupport: ClientSupport,
    @b_2("call_id") val callId: String,
    @b_2("start_time") val startTime: String,
    @b_2("callee_mailid") val calleeMailId: String,
    @b_2("offer_description") val offerDescription: String,
    @b_2("compressed_offer_sdp") val compressedOfferSdp: String?,
    @b_2("enc_payload") val encryptedPayload: String?,
    @b_2("enc_keys") val encryptedKeys: String?,
    @b_2("caller_mailid") val callerMailId: String,
    @b_2("caller_id") val callerId: String,
    @b_2("caller_client_type") val callerClientType: String,
    @b_2("status_text") val statusText: String,
    @b_2("caller_phone_number") val callerPhoneNumber: String,
    @b_2("tracks_media_id") val tracksMediaId: TracksMediaId,
    @b_2("status") val status: String
)
