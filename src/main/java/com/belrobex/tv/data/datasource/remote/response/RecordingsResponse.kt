/*
 * Wraps a list of RecordingDetail entries under data, alongside the more flag, next_token,
 * sync_token and a list of deleted ids kept as plain strings, all bound through @SerializedName.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class RecordingsResponse(
    @SerializedName("url") val url: String,
    @SerializedName("type") val type: String,
    @SerializedName("data") val data : List<RecordingDetail>,
    @SerializedName("more") val more : Boolean,
    @SerializedName("next_token") val nextToken: String,
    @SerializedName("sync_token") val syncToken: String,
    @SerializedName("deleted") val deleted: List<String>,
)
