/*
 * Holds one meeting read from remote JSON; each property is bound by @SerializedName to its
 * snake_case key, so Kotlin names may differ, as timezone becomes timeZone.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields without calling this constructor, so an absent end_time reads 0 and an absent
 * type or unique_id reads null despite their non-null types.
 */
data class MeetingsRemoteData(
  @SerializedName("end_time")
  val endTime: Long,
  @SerializedName("scope")
  val scope: String?,
  @SerializedName("type")
  val type: String,
  @SerializedName("unique_id")
  val uniqueId: String,
  @SerializedName("host")
  val host: Host?,
  @SerializedName("start_time")
  val startTime: Long?,
  @SerializedName("title")
  val title: String?,
  @SerializedName("user_role")
  val userRole: String?,
  @SerializedName("attendees_summary")
  val attendeesSummary: List<String>?,
  @SerializedName("participant_count")
  val participantCount: Int?,
  @SerializedName("chat")
  val chat: Chat?,
  @SerializedName("scheduled_time")
  val scheduledTime: Long?,
  @SerializedName("agenda")
  val agenda: String?,
  @SerializedName("duration")
  val duration: Long?,
  @SerializedName("id")
  val id: String?,
  @SerializedName("recording")
  val recording: Boolean?,
  @SerializedName("timezone")
  val timeZone: String?,
  @SerializedName("recurring_index")
  val recurringIndex: Int?,
  @SerializedName("invitees_summary")
  val inviteesSummary: List<User>?,
)
