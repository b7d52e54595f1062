/*
 * Gson maps the snake_case JSON keys named in each @SerializedName onto this holder; every
 * interval and timeout is kept as a String, not a number.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName

data class ReconnectionPolicy(
    @SerializedName("interval") val interval: String,
    @SerializedName("long_polling_interval") val longPollingInterval: String,
    @SerializedName("connection_timeout") val connectionTimeout: String,
    @SerializedName("event") val event: String,
    @SerializedName("zero_audio_forced_reconnection_interval") val zeroAudioForcedReconnectionInterval: String,
)
