/*
 * Gson reads integer height and width values from JSON into this holder.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class BackgroundDimensionResponse(
    @SerializedName("height") val height: Int,
    @SerializedName("width") val width: Int,
)
