/*
 * Maps a remote meetings payload: data holds MeetingsRemoteData entries, deleted holds plain
 * strings, and next_token and sync_token are the only fields declared nullable.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class MeetingsResponse(
  @SerializedName("url")
  val url: String,
  @SerializedName("type")
  val type: String,
  @SerializedName("next_token")
  val nextToken: String?,
  @SerializedName("sync_token")
  val syncToken: String?,
  @SerializedName("data")
  val data: List<MeetingsRemoteData>,
  @SerializedName("deleted")
  val deleted: List<String>,
)
