/*
 * Gson maps the server's reply to a call-start request into InitiateCallResponse, binding
 * snake_case JSON keys through SerializedName. Most fields arrive as typed values, credentials and
 * caller_tune stay as Gson JsonObject trees, and bundles is re-parsed by a private deserializer
 * into an org.json JSONObject. Three helper methods answer status questions from the parsed fields
 * without changing them.
 */
package com.zoho.cliq.direct_call_core.datasource.remote.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.ReconnectionPolicy

import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.lang.reflect.Type

data class InitiateCallResponse(
    @SerializedName("call_id") val callId: String,
    @SerializedName("type") val callType: String,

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

    @SerializedName("callee_id")
    val calleeId: String,

    @SerializedName("start_time")
    val startTime: Long,

    @SerializedName("callee_mailid")
    val calleeMailid: String?,

    @SerializedName("caller_mailid")
    val callerMailid: String?,

    @SerializedName("callee_phone_number")
    val calleePhoneNumber: String?,

    @SerializedName("caller_phone_number")
    val callerPhoneNumber: String?,

    @SerializedName("credentials")
    val credentials: JsonObject,

    @SerializedName("caller_client_support")
    val callerClientSupport: ClientSupport,

    @SerializedName("reconnection_policy")
    val reconnectionPolicy: ReconnectionPolicy,

    @SerializedName("force_turn")
    val forceTurn: Boolean?,
    @SerializedName("caller_tune")
    val callerTune: JsonObject?,
    @SerializedName("status")
    val status: String,
    @SerializedName("bundles")
    @JsonAdapter(BundlesDeserializer::class)
    val bundles: JSONObject?,
    @SerializedName("cleared_devices")
    val clearedDevices: List<String>?,
){
    /**
     * This is an exact, case-sensitive match on status, so any other value, such as "ok", returns
     * false.
     */
    fun isDeviceConflict(): Boolean {
        return status == "device_conflict"
    }

    /**
     * This is true only when the list is present with at least one entry; a missing key (null) and
     * [] both give false.
     */
    fun hasDevicesToClear(): Boolean {
        return !clearedDevices.isNullOrEmpty()
    }

    /**
     * This only checks presence, so an empty bundles object {} still returns true.
     */
    fun hasE2EEBundles(): Boolean {
        return bundles != null
    }
}

/**
 * It converts the Gson tree by writing it back to a JSON string and parsing that string with
 * org.json.
 */
private class BundlesDeserializer : JsonDeserializer<JSONObject> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JSONObject =
        JSONObject(json.toString())
}
