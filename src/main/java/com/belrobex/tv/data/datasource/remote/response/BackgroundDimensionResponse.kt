package com.belrobex.tv.data.datasource.remote.response

import d7.FieldName

/**
 * Both sizes are non-null Ints, and neither has a default.
 */
internal data class BackgroundDimensionResponse(
    @FieldName("height") val height: Int,
    @FieldName("width") val width: Int,
)
