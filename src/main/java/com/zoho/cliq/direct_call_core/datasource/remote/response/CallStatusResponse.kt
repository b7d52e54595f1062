/*
 * Gson maps a call status payload onto CallStatusResponse, matching each property to the
 * snake_case key given in its SerializedName annotation. Two properties, credentials and
 * tracksMediaId, go through JSONObjectDeserializer instead of the default mapping. That
 * deserializer turns the Gson tree back into text and parses it into an org.json JSONObject.
 */
package com.zoho.cliq.direct_call_core.datasource.remote.response

import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.ReconnectionPolicy
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Gson fills these properties reflectively, so a key missing from the payload leaves a non-null
 * String as null and startTime as 0.
 */
data class CallStatusResponse(
    @SerializedName("call_id")
    val callId: String?,
    @SerializedName("credentials")
    @JsonAdapter(JSONObjectDeserializer::class)
    val credentials: JSONObject?,
    @SerializedName("callType")
    val callType: String,
    @SerializedName("caller_name")
    val callerName: String,
    @SerializedName("caller_fullname")
    val callerFullname: String,
    @SerializedName("caller_id")
    val callerId: String,
    @SerializedName("callee_name")
    val calleeName: String,
    @SerializedName("callee_fullname")
    val calleeFullname: String,
    @SerializedName("tracks_media_id")
    @JsonAdapter(JSONObjectDeserializer::class)
    val tracksMediaId: JSONObject?,
    @SerializedName("callee_id")
    val calleeId: String,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("compressed_offer_sdp")
    val compressedOfferSdp: String?,
    @SerializedName("offer_description")
    val offerDescription: String?,
    @SerializedName("caller_client_support")
    val callerClientSupport: ClientSupport?,
    @SerializedName("reconnection_policy")
    val reconnectionPolicy: ReconnectionPolicy?,
    @SerializedName("force_turn")
    val forceTurn: Boolean?,
    @SerializedName("enc_payload")
    val encryptedPayload: String?,
    @SerializedName("enc_keys")
    val encryptedKeys: String?
)

/**
 * It is private, so only the JsonAdapter annotations in this file can use it.
 */
private class JSONObjectDeserializer : JsonDeserializer<JSONObject> {
    /**
     * An array or primitive value, such as "credentials": "x", yields null instead of throwing.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JSONObject? =
        if (json.isJsonObject) JSONObject(json.toString()) else null
}
