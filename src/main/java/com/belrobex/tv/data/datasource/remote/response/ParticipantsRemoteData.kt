package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both times and both ids are non-null. Only name may be null.
 */
data class ParticipantsRemoteData(
  @b_2("name")
  val name: String?,
  @b_2("end_time")
  val endTime: Long,
  @b_2("start_time")
  val startTime: Long,
  @b_2("unique_id")
  val uniqueId: String,
  @b_2("user_id")
  val userId: String,
)
