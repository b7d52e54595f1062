/*
 * Holds reconnection timing settings that Gson fills from JSON.
 */
package com.zoho.cliq.direct_call_core.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson matches JSON keys to the SerializedName strings rather than to property names, so the
 * "interval" key fills reconnectionInterval.
 */
data class ReconnectionPolicy(@SerializedName("connection_timeout")val connectionTimeout: Long,
                              @SerializedName("interval") val reconnectionInterval: Long,
                              @SerializedName("event") val event: String,
                              @SerializedName("long_polling_interval") val longPollingInterval: Long,
                              @SerializedName("zero_audio_forced_reconnection_interval") val zeroAudioForcedReconnectionInterval: Long,)
