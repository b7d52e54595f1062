package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * All three fields are non-null, so a dimension, path and file name always exist.
 */
data class MeetingBackgroundResponse(
  @b_2("dimension") val dimension: BackgroundDimensionResponse,
  @b_2("path") val path: String,
  @b_2("file_name") val fileName: String,
)
