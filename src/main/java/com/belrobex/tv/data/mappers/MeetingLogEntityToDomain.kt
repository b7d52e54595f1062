package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.domain.entity.MeetingLogs

/**
 * startTime becomes time and filePath becomes fileName.
 */
internal fun MeetingLogsEntity.toLogDomainEntity() = MeetingLogs(
    meetingId = this.meetingId,
    time = this.startTime,
    fileName = this.filePath,
    meetingName = this.title
)
