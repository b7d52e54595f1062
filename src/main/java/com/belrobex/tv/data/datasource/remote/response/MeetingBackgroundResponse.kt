/*
 * Describes a meeting background; Gson reads the snake_case key file_name into fileName and nests
 * the dimension object.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class MeetingBackgroundResponse(
  @SerializedName("dimension") val dimension: BackgroundDimensionResponse,
  @SerializedName("path") val path: String,
  @SerializedName("file_name") val fileName: String,
)
