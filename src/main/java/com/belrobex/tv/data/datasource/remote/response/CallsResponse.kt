package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both lists are nullable, so readers must handle null as well as empty; deletedCallIds carries
 * only ids, not full call records.
 */
data class CallsResponse(
    @b_2("url")
    val url: String,
    @b_2("type")
    val type: String,
    @b_2("data")
    val data: List<Data>?,
    @b_2("deleted")
    val deletedCallIds: List<String>?
) {
    /**
     * Only startTime is a required Long; endTime and attendTime may be null.
     */
    data class Data(
        @b_2("call_id")
        val callId: String,
        @b_2("call_type")
        val callType: String,
        @b_2("type")
        val type: String?,
        @b_2("start_time")
        val startTime: Long,
        @b_2("end_time")
        val endTime: Long?,
        @b_2("ended_by")
        val callEndedBy: String?,
        @b_2("status")
        val status: String,
        @b_2("attended_time")
        val attendTime: Long?,
        @b_2("caller")
        val callerDetails: UserDetails?,
        @b_2("callee")
        val calleeDetails: UserDetails?
    ) {
        data class UserDetails(
            @b_2("id")
            val id: String,
            @b_2("name")
            val name: String,
            @b_2("account_status")
            val status: String?
        )
    }
}
