/*
 * A named client event with a timestamp, mapped for Gson.
 */
package com.zoho.cliq.direct_call_core.entity

import com.google.gson.annotations.SerializedName
/**
 * value is null when omitted in Kotlin.
 */
data class Event(
    @SerializedName("name") val name: String,
    @SerializedName("client_time") val clientTime : Long,
    @SerializedName("value") val value : Long? = null,
)
