/*
 * Gson maps a calls payload onto these nested data classes. The top level carries a url and a
 * type, an optional list of call records, and an optional list of ids for calls that were deleted.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class CallsResponse(
    @SerializedName("url")
    val url: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("data")
    val data: List<Data>?,
    @SerializedName("deleted")
    val deletedCallIds: List<String>?
) {
    /**
     * One call record. Only callId, callType, startTime and status are declared non-null, while
     * the end time, attend time, who ended it and both parties' details may be absent.
     */
    data class Data(
        @SerializedName("call_id")
        val callId: String,
        @SerializedName("call_type")
        val callType: String,
        @SerializedName("type")
        val type: String?,
        @SerializedName("start_time")
        val startTime: Long,
        @SerializedName("end_time")
        val endTime: Long?,
        @SerializedName("ended_by")
        val callEndedBy: String?,
        @SerializedName("status")
        val status: String,
        @SerializedName("attended_time")
        val attendTime: Long?,
        @SerializedName("caller")
        val callerDetails: UserDetails?,
        @SerializedName("callee")
        val calleeDetails: UserDetails?
    ) {
        /**
         * Identity of the caller or callee, with the account status optional.
         */
        data class UserDetails(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("account_status")
            val status: String?
        )
    }
}
