/*
 * Turns stored meetings with their participant rows into domain ScheduledMeeting objects, reading
 * scheduledStartTime rather than startTime.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.domain.entity.ScheduledMeeting

/**
 * Participants are counted with toScheduleParticipants, which, unlike the ongoing-call path, also
 * counts rows whose startTime is -1.
 */
internal fun Map.Entry<MeetingsEntity, List<MeetingParticipantsEntity>>.toScheduledCallDomainEntity() = ScheduledMeeting(
    meetingId = this.key.meetingId,
    scheduledTime = this.key.scheduledStartTime,
    duration = this.key.duration,
    title = this.key.title,
    chatId = this.key.chatId,
    chatTitle = this.key.chatTitle,
    hostId = this.key.hostId,
    hostName = this.key.hostName,
    recurringIndex = this.key.recurringIndex,
    participantsData = this.value.toScheduleParticipants(this.key.meetingId)
)

/**
 * Yields one ScheduledMeeting per map entry, in entry order.
 */
internal fun Map<MeetingsEntity, List<MeetingParticipantsEntity>>.toScheduledCallsDomainEntity() =
    this.entries.map { it.toScheduledCallDomainEntity() }
