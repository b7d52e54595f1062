/*
 * Converts remote participant records into stored rows and attaches the meeting id that the caller
 * supplies.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.remote.response.ParticipantsRemoteData

/**
 * A null name is stored as "Undefined User"; start and end times are copied unchanged.
 */
internal fun ParticipantsRemoteData.toParticipantsEntity(meetingId: String) =
    MeetingParticipantsEntity(
        name = this.name ?: "Undefined User",
        startTime = this.startTime,
        endTime = this.endTime,
        meetingId = meetingId,
        userId = this.userId
    )

internal fun List<ParticipantsRemoteData>.toParticipantsEntity(meetingId: String) =
    this.map { it.toParticipantsEntity(meetingId) }
