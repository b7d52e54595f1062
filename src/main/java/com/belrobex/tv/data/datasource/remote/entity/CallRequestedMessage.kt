/*
 * Holds one call-request message as parsed by Gson, with each property bound to its JSON key
 * through SerializedName, so a key renamed on the wire must be renamed here too. Gson also fills
 * the nested ReconnectionPolicy, ClientSupport, MediaStatus and TracksMediaId values. Credentials
 * stays an untyped JsonObject, to be read field by field later.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection and skips Kotlin's null checks. A key missing from the
 * JSON therefore leaves a non-null String such as callId null at runtime, modifiedTime as 0 and
 * forceTurn as false. Only compressedOfferSdp, encryptedPayload and encryptedKeys admit null in
 * their types.
 */
data class CallRequestedMessage(
    @SerializedName("reconnection_policy") val reconnectionPolicy: ReconnectionPolicy,
    @SerializedName("credentials") val credentials: JsonObject,
    @SerializedName("type") val type: String,
    @SerializedName("caller_client_support") val callerClientSupport: ClientSupport,
    @SerializedName("callee_id") val calleeId: String,
    @SerializedName("caller_name") val callerName: String,
    @SerializedName("senderId") val senderId: String,
    @SerializedName("callee_name") val calleeName: String,
    @SerializedName("modified_time") val modifiedTime: Long,
    @SerializedName("callee_phone_number") val calleePhoneNumber: String,
    @SerializedName("force_turn") val forceTurn: Boolean,
    @SerializedName("callee_video_status") val calleeVideoStatus: MediaStatus,
    @SerializedName("caller_fullname") val callerFullname: String,
    @SerializedName("turn_type") val turnType: String,
    @SerializedName("caller_audio_status") val callerAudioStatus: MediaStatus,
    @SerializedName("end_time") val endTime: String,
    @SerializedName("callee_fullname") val calleeFullname: String,
    @SerializedName("client_support") val clientSupport: ClientSupport,
    @SerializedName("call_id") val callId: String,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("callee_mailid") val calleeMailId: String,
    @SerializedName("offer_description") val offerDescription: String,
    @SerializedName("compressed_offer_sdp") val compressedOfferSdp: String?,
    @SerializedName("enc_payload") val encryptedPayload: String?,
    @SerializedName("enc_keys") val encryptedKeys: String?,
    @SerializedName("caller_mailid") val callerMailId: String,
    @SerializedName("caller_id") val callerId: String,
    @SerializedName("caller_client_type") val callerClientType: String,
    @SerializedName("status_text") val statusText: String,
    @SerializedName("caller_phone_number") val callerPhoneNumber: String,
    @SerializedName("tracks_media_id") val tracksMediaId: TracksMediaId,
    @SerializedName("status") val status: String
)
