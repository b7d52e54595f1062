/*
 * Gson model of a meeting-start message: action, optional chat, host, id, start time, title, type
 * and optional recurring index. Gson fills fields reflectively, so non-null types such as host can
 * still hold null.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.belrobex.tv.data.datasource.remote.response.Chat
import com.belrobex.tv.data.datasource.remote.response.Host
import com.google.gson.annotations.SerializedName

data class HandleMeetingStartWmsMessage(
    @SerializedName("action")
    val action: String,

    @SerializedName("chat")
    val chat: Chat?,

    @SerializedName("host")
    val host: Host,

    @SerializedName("id")
    val id: String?,

    @SerializedName("start_time")
    val start_time: Long,

    @SerializedName("title")
    val title: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("recurring_index")
    val recurringIndex: Int?
)
