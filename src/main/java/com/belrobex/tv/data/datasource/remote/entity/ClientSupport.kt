/*
 * Gson model of four client feature flags, mapping snake_case JSON keys onto camelCase Kotlin
 * properties.
 */
package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName

data class ClientSupport(
    @SerializedName("reconnection_policy")
    val reconnectionPolicy: Boolean,
    @SerializedName("initial_reconnection")
    val initialReconnection: Boolean,
    @SerializedName("perfect_renegotiation")
    val perfectRenegotiation: Boolean,
    @SerializedName("multi_stream")
    val multiStream: Boolean
)
