package com.belrobex.tv.data.datasource.remote.entity

import com.google.gson.annotations.SerializedName as FieldName

/**
 * Both ids are required, and neither has a default.
 */
data class TracksMediaId(
    @FieldName("video") val video: String,
    @FieldName("audio") val audio: String,
)
