/*
 * Turns stored recording rows into domain Recordings objects, either one row at a time or as a
 * list.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.Recordings

/**
 * The type is always VIDEO, whatever the row holds; recordingId is exposed as rtcpRecordingId.
 */
internal fun RecordingsEntity.toDomainEntity() = Recordings(
    rtcpRecordingId = this.recordingId,
    meetingId = this.meetingId,
    index = this.index,
    startTime = this.startTime,
    type = MeetingType.VIDEO,
    title = this.title,
    eventId = this.eventId,
    endTime = this.endTime,
    duration = this.duration,
    hostId = this.hostId,
    hostName = this.hostName
)

/**
 * Keeps list order and length.
 */
internal fun List<RecordingsEntity>.toRecordingsDomainEntity() =
    this.map { it.toDomainEntity() }
