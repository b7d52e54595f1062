package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as JsonName

/**
 * All three fields are non-null, but data may be an empty list.
 */
data class MeetingParticipantsResponse(
    @JsonName("url")
    val url : String,

    @JsonName("type")
    val type: String,

    @JsonName("data")
    val data: List<ParticipantsRemoteData>,
)
