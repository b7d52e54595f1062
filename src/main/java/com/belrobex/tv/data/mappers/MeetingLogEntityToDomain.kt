package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.domain.entity.MeetingLogs

/**
 * Copies every field unchanged.
 */
internal fun MeetingLogsEntity.toLogDomainEntity() = MeetingLogs(
    meetingId = this.meetingId,
    startTime = this.startTime,
    filePath = this.filePath,
    title = this.title
)
