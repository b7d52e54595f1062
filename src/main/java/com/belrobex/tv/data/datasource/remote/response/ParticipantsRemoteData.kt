/*
 * Maps one remote participant entry; only name is nullable, and Gson leaves an absent start_time
 * or end_time at 0.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class ParticipantsRemoteData(
  @SerializedName("name")
  val name: String?,
  @SerializedName("end_time")
  val endTime: Long,
  @SerializedName("start_time")
  val startTime: Long,
  @SerializedName("unique_id")
  val uniqueId: String,
  @SerializedName("user_id")
  val userId: String,
)
