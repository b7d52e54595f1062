/*
 * Gson model of a scheduled-start message carrying conference id, start time and session key.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName

data class HandleScheduledStartMessage(
    @SerializedName("conference_id")
    val conferenceId: String,

    @SerializedName("conference_starttime")
    val conferenceStartTime: Long,

    @SerializedName("session_key")
    val sessionKey: String,
)
