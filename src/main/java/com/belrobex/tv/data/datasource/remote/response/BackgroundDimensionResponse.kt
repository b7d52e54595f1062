package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as FieldName

/**
 * Both sizes are non-null Ints, and neither has a default.
 */
data class BackgroundDimensionResponse(
    @FieldName("height") val height: Int,
    @FieldName("width") val width: Int,
)
