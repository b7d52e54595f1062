package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName as FieldName

/**
 * All values, intervals and timeout included, are Strings; callers parse them themselves.
 */
data class ReconnectionPolicy(
    @FieldName("interval") val interval: String,
    @FieldName("long_polling_interval") val longPollingInterval: String,
    @FieldName("connection_timeout") val connectionTimeout: String,
    @FieldName("event") val event: String,
    @FieldName("zero_audio_forced_reconnection_interval") val zeroAudioForcedReconnectionInterval: String,
)
