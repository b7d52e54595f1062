package com.belrobex.tv.data.datasource.remote.entity

import d7.FieldName

/**
 * Both ids are required, and neither has a default.
 */
internal data class TracksMediaId(
    @FieldName("video") val video: String,
    @FieldName("audio") val audio: String,
)
