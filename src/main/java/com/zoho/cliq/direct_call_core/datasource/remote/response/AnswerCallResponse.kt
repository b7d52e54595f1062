package com.zoho.cliq.direct_call_core.datasource.remote.response

import sync.ClientSyncData
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.ReconnectionPolicy
import serialization.JsonField

data class AnswerCallResponse(
    @JsonField("force_turn")
    val forceTurn: Boolean,

    @JsonField("callee_name")
    val calleeName: String,

    @JsonField("type")
    val type: String,

    @JsonField("callee_phone_number")
    val calleePhoneNumber: String,

    @JsonField("callee_client_support")
    val calleeClientSupport: ClientSupport,

    @JsonField("caller_phone_number")
    val callerPhoneNumber: String,

    @JsonField("caller_mailid")
    val callerMailid: String,

    @JsonField("modified_time")
    val modifiedTime: Long,

    @JsonField("end_time")
    val endTime: String,

    @JsonField("tracks_media_id")
    val tracksMediaId: TracksMediaId,

    @JsonField("answer_description")
    val answerDescription: String?,

    @JsonField("start_time")
    val startTime: String,

    @JsonField("caller_fullname")
    val callerFullname: String,

    @JsonField("status")
    val status: String,

    @JsonField("caller_name")
    val callerName: String,

    @JsonField("caller_client_support")
    val callerClientSupport: ClientSupport,

    @JsonField("caller_id")
    val callerId: String,

    @JsonField("status_text")
    val statusText: String,

    @JsonField("callee_mailid")
    val calleeMailid: String,

    @JsonField("call_id")
    val callId: String,

    @JsonField("reconnection_policy")
    val reconnectionPolicy: ReconnectionPolicy,

    @JsonField("callee_id")
    val calleeId: String,

    @JsonField("callee_fullname")
    val calleeFullname: String,

    @JsonField("credentials")
    val credentials: ClientSyncData,

    @JsonField("ANSWERED_TIME")
    val answeredTime: String,

    @JsonField("enc_payload")
    val encryptedPayload: String?,

    @JsonField("enc_keys")
    val encryptedKeys: String?,

    @JsonField("enc_bundle")
    val encryptionBundle: String?,
)
