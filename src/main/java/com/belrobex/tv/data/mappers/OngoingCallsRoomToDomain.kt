/*
 * Turns stored meetings, each keyed to its participant rows, into domain OngoingCall objects, one
 * per map entry.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.OngoingCall

/**
 * Only the exact type "video_conference" gives VIDEO; any other value, null included, gives AUDIO.
 * A null isRecording counts as false.
 */
internal fun Map.Entry<MeetingsEntity, List<MeetingParticipantsEntity>>.toDomainEntity() = OngoingCall(
    nrsId = this.key.meetingId,
    startTime = this.key.startTime,
    type = if (this.key.type == "video_conference") MeetingType.VIDEO else MeetingType.AUDIO,
    title = this.key.title,
    chatId = this.key.chatId,
    chatTitle = this.key.chatTitle,
    isRecording = this.key.isRecording == true,
    participantsData = this.value.toOngoingParticipants(this.key.meetingId),
    hostId = this.key.hostId,
    hostName = this.key.hostName,
    recurringIndex = this.key.recurringIndex
)

/**
 * Keeps the map's entry iteration order; an empty map gives an empty list.
 */
internal fun Map<MeetingsEntity, List<MeetingParticipantsEntity>>.toOngoingCallsDomainEntity() =
    this.entries.map { it.toDomainEntity() }
