/*
 * Builds domain scheduled meetings from a map of each meeting entity to its participant entities.
 * Each entry copies the meeting fields from the key and converts its participant list with
 * `toScheduleParticipants`, which is given the meeting id.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import com.belrobex.tv.domain.entity.ScheduledMeeting

fun Map.Entry<ScheduledMeetingsEntity,List<MeetingParticipantsEntity>>.toDomainEntity(): ScheduledMeeting {
    return ScheduledMeeting(
        this.key.meetingId,
this.key.scheduledTime,
        this.key.duration,
        this.key.title,
        this.key.chatId,
        this.key.chatTitle,
        this.key.hostId,
        this.key.hostName,
this.key.recurringIndex,
        this.value.toScheduleParticipants(this.key.meetingId)
        )
}

fun Map<ScheduledMeetingsEntity,List<MeetingParticipantsEntity>>.toScheduledMeetingsDomainEntity():List<ScheduledMeeting>{
    // The result keeps the map's entry iteration order, and an empty map yields an empty list.
    return this.entries.map {
        it.toDomainEntity()
    }
}
