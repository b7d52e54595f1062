/*
 * Builds stored MeetingsEntity and ScheduledMeetingsEntity rows from remote meeting data. Missing
 * times and durations become -1, a missing recurringIndex becomes 0, and chat and host fields stay
 * null when absent.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import com.belrobex.tv.data.datasource.remote.response.MeetingsRemoteData

/**
 * Throws NullPointerException when id is null; the list overloads below remove such items first.
 */
internal fun MeetingsRemoteData.toMeetingsEntity() = MeetingsEntity(
    meetingId = this.id!!,
    startTime = this.startTime ?: -1,
    type = this.type,
    title = this.title,
    chatId = this.chat?.id,
    chatTitle = this.chat?.title,
    scheduledStartTime = this.scheduledTime ?: -1,
    duration = this.duration ?: -1,
    hostId = this.host?.id,
    hostName = this.host?.name,
    recurringIndex = this.recurringIndex ?: 0
)

internal fun MeetingsRemoteData.toScheduledCallsEntity() = ScheduledMeetingsEntity(
    meetingId = this.id!!,
    hostName = this.host?.name,
    title = this.title,
    chatId = this.chat?.id,
    chatTitle = this.chat?.title,
    scheduledTime = this.scheduledTime ?: -1,
    duration = this.duration ?: -1,
    hostId = this.host?.id,
    recurringIndex = this.recurringIndex ?: 0
)

/**
 * Drops items without an id before mapping, so the non-null assertion cannot fail; a null list
 * gives an empty list.
 */
internal fun List<MeetingsRemoteData>?.toScheduledCallsEntity() =
    this?.filter { it.id != null }?.map { it.toScheduledCallsEntity() }.orEmpty()


internal fun List<MeetingsRemoteData>?.toMeetingsEntity() =
    this?.filter { it.id != null }?.map { it.toMeetingsEntity() }.orEmpty()
