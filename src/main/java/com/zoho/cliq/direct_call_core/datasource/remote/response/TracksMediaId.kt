/*
 * Holds the single audio id that Gson reads from the "audio" key.
 */
package com.zoho.cliq.direct_call_core.datasource.remote.response

import com.google.gson.annotations.SerializedName
data class TracksMediaId(
    @SerializedName("audio") val audio: String,
)
