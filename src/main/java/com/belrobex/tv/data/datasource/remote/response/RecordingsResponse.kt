package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * deleted holds plain Strings, unlike the RecordingDetail items in data.
 */
data class RecordingsResponse(
    @b_2("url") val url: String,
    @b_2("type") val type: String,
    @b_2("data") val data : List<RecordingDetail>,
    @b_2("more") val more : Boolean,
    @b_2("next_token") val nextToken: String,
    @b_2("sync_token") val syncToken: String,
    @b_2("deleted") val deleted: List<String>,
)
