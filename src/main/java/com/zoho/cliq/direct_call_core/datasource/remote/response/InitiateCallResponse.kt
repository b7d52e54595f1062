package com.zoho.cliq.direct_call_core.datasource.remote.response

import c7.p_2

import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.ReconnectionPolicy

import d7.b_2

import org.json.JSONObject

data class InitiateCallResponse(
    @b_2("call_id") val callId: String,
    @b_2("type") val callType: String,

    @b_2("caller_name")
    val callerName: String,

    @b_2("caller_fullname")
    val callerFullname: String,

    @b_2("caller_id")
    val callerId: String,

    @b_2("callee_name")
    val calleeName: String,

    @b_2("callee_fullname")
    val calleeFullname: String,

    @b_2("callee_id")
    val calleeId: String,

    @b_2("start_time")
    val startTime: Long,

    @b_2("callee_mailid")
    val calleeMailid: String?,

    @b_2("caller_mailid")
    val callerMailid: String?,

    @b_2("callee_phone_number")
    val calleePhoneNumber: String?,

    @b_2("caller_phone_number")
    val callerPhoneNumber: String?,

    @b_2("credentials")
    val credentials: p_2,

    @b_2("caller_client_support")
    val callerClientSupport: ClientSupport,

    @b_2("reconnection_policy")
    val reconnectionPolicy: ReconnectionPolicy,

    @b_2("force_turn")
    val forceTurn: Boolean?,
    @b_2("caller_tune")
    val callerTune: p_2?,
    @b_2("status")
    val status: String,
    @b_2("bundles")
    val bundles: JSONObject?,
    @b_2("cleared_devices")
    val clearedDevices: List<String>?,
){
    fun isDeviceConflict(): Boolean {
        // Exact, case-sensitive match, so any other status value, including a differently cased
        // one, is not treated as a conflict.
        return status == "device_conflict"
    }

    fun hasDevicesToClear(): Boolean {
        // A null list and an empty list both count as having no devices to clear.
        return !clearedDevices.isNullOrEmpty()
    }

    fun hasE2EEBundles(): Boolean {
        // Only null is checked, so an empty bundles object still reports true.
        return bundles != null
    }
}
