/*
 * Records a meeting's id, title, start time as text and an optional file path.
 */
package com.belrobex.tv.domain.entity

data class MeetingLogs(
  val meetingId: String,
  val startTime: String,
  val filePath: String?,
  val title: String
)
