/*
 * Gson fills these two String fields from a JSON object's video and audio keys.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName

data class TracksMediaId(
    @SerializedName("video") val video: String,
    @SerializedName("audio") val audio: String,
)
