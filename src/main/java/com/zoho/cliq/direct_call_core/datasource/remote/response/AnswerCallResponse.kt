/*
 * Holds the server's reply to answering a call, filled by Gson from JSON: each property reads the
 * key named in its SerializedName annotation, so Kotlin names can differ from the wire names.
 * Caller and callee details, timing, status, reconnection rules and media credentials arrive
 * together in one object.
 */
package com.zoho.cliq.direct_call_core.datasource.remote.response

import com.google.gson.JsonObject
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.ReconnectionPolicy
import com.google.gson.annotations.SerializedName
/**
 * Only the answer description and the three encryption strings may be absent. The answered time is
 * read from the upper-case key ANSWERED_TIME, unlike the other snake_case keys. The credentials
 * stay a raw JsonObject for callers to parse. The modified time is a Long, while the start, end
 * and answered times stay Strings.
 */
data class AnswerCallResponse(
    @SerializedName("force_turn")
    val forceTurn: Boolean,

    @SerializedName("callee_name")
    val calleeName: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("callee_phone_number")
    val calleePhoneNumber: String,

    @SerializedName("callee_client_support")
    val calleeClientSupport: ClientSupport,

    @SerializedName("caller_phone_number")
    val callerPhoneNumber: String,

    @SerializedName("caller_mailid")
    val callerMailid: String,

    @SerializedName("modified_time")
    val modifiedTime: Long,

    @SerializedName("end_time")
    val endTime: String,

    @SerializedName("tracks_media_id")
    val tracksMediaId: TracksMediaId,

    @SerializedName("answer_description")
    val answerDescription: String?,

    @SerializedName("start_time")
    val startTime: String,

    @SerializedName("caller_fullname")
    val callerFullname: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("caller_name")
    val callerName: String,

    @SerializedName("caller_client_support")
    val callerClientSupport: ClientSupport,

    @SerializedName("caller_id")
    val callerId: String,

    @SerializedName("status_text")
    val statusText: String,

    @SerializedName("callee_mailid")
    val calleeMailid: String,

    @SerializedName("call_id")
    val callId: String,

    @SerializedName("reconnection_policy")
    val reconnectionPolicy: ReconnectionPolicy,

    @SerializedName("callee_id")
    val calleeId: String,

    @SerializedName("callee_fullname")
    val calleeFullname: String,

    @SerializedName("credentials")
    val credentials: JsonObject,

    @SerializedName("ANSWERED_TIME")
    val answeredTime: String,

    @SerializedName("enc_payload")
    val encryptedPayload: String?,

    @SerializedName("enc_keys")
    val encryptedKeys: String?,

    @SerializedName("enc_bundle")
    val encryptionBundle: String?,
)
