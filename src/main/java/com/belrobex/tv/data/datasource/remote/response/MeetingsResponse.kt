package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * data and deleted are non-null lists, while nextToken and syncToken may be null.
 */
data class MeetingsResponse(
  @b_2("url")
  val url: String,
  @b_2("type")
  val type: String,
  @b_2("next_token")
  val nextToken: String?,
  @b_2("sync_token")
  val syncToken: String?,
  @b_2("data")
  val data: List<MeetingsRemoteData>,
  @b_2("deleted")
  val deleted: List<String>,
)
