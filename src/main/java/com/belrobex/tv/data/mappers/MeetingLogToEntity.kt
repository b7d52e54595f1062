/*
 * Builds a stored meeting-log row from meeting details and a given file path; a null title or
 * start_time is stored as an empty string.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.data.datasource.remote.response.MeetingDetailsResponse

internal fun MeetingDetailsResponse.toMeetingsEntity(filePath: String) = MeetingLogsEntity(
    meetingId = this.meetingId,
    title = this.title ?: "",
    startTime = this.start_time ?: "",
    filePath = filePath
)
