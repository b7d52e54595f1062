package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only endTime, type and uniqueId are non-null. Every other field, startTime included, is
 * nullable, so callers must handle a meeting that has no start, host or title.
 */
data class MeetingsRemoteData(
  @b_2("end_time")
  val endTime: Long,
  @b_2("scope")
  val scope: String?,
  @b_2("type")
  val type: String,
  @b_2("unique_id")
  val uniqueId: String,
  @b_2("host")
  val host: Host?,
  @b_2("start_time")
  val startTime: Long?,
  @b_2("title")
  val title: String?,
  @b_2("user_role")
  val userRole: String?,
  @b_2("attendees_summary")
  val attendeesSummary: List<String>?,
  @b_2("participant_count")
  val participantCount: Int?,
  @b_2("chat")
  val chat: Chat?,
  @b_2("scheduled_time")
  val scheduledTime: Long?,
  @b_2("agenda")
  val agenda: String?,
  @b_2("duration")
  val duration: Long?,
  @b_2("id")
  val id: String?,
  @b_2("recording")
  val recording: Boolean?,
  @b_2("timezone")
  val timeZone: String?,
  @b_2("recurring_index")
  val recurringIndex: Int?,
  @b_2("invitees_summary")
  val inviteesSummary: List<User>?,
)
