package com.belrobex.tv.data.datasource.remote.entity

import d7.FieldName

/**
 * All values, intervals and timeout included, are Strings; callers parse them themselves.
 */
internal data class ReconnectionPolicy(
    @FieldName("interval") val interval: String,
    @FieldName("long_polling_interval") val longPollingInterval: String,
    @FieldName("connection_timeout") val connectionTimeout: String,
    @FieldName("event") val event: String,
    @FieldName("zero_audio_forced_reconnection_interval") val zeroAudioForcedReconnectionInterval: String,
)
