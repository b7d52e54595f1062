/*
 * Gson maps a JSON reply with url, type and a participant data list into this object.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class MeetingParticipantsResponse(
    @SerializedName("url")
    val url : String,

    @SerializedName("type")
    val type: String,

    @SerializedName("data")
    val data: List<ParticipantsRemoteData>,
)
