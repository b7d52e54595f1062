/*
 * Gson model of a meeting-end message: its action and an optional id.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName

data class HandleMeetingEndWmsMessage(
    @SerializedName("action")
    val action: String,
    @SerializedName("id")
    val id: String?
)
