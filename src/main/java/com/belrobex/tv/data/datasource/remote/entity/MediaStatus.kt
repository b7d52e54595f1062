/*
 * Gson model pairing a timestamp with a muted flag.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName

data class MediaStatus(
    @SerializedName("time")
    val time: Long,
    @SerializedName("muted")
    val muted: Boolean
)
