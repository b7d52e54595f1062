/*
 * Summarises participant rows as user ids and their count, with a stricter rule for ongoing calls
 * than for scheduled meetings.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.domain.entity.OngoingCallParticipants

internal fun List<MeetingParticipantsEntity>.toOngoingParticipants(hostId: String): OngoingCallParticipants {
    // A row counts only when startTime is not -1 and endTime is -1; rows with times (5,-1),
    // (-1,-1) and (5,9) give 1.
    val totalJoinedParticipants = this.filter { it.startTime != -1L && it.endTime == -1L }.size
    val participantsIds = this.filter { it.startTime != -1L && it.endTime == -1L }
        .map { it.userId}
    return OngoingCallParticipants(
        participantsIdList = participantsIds,
        participantsCount = totalJoinedParticipants
    )
}

internal fun List<MeetingParticipantsEntity>.toScheduleParticipants(hostId: String): OngoingCallParticipants {
    // Only endTime is checked here, so those same three rows give 2; the id list uses the same
    // filter, so its size matches the count.
    val totalJoinedParticipants = this.filter { it.endTime == -1L }.size
    val participantsIds = this.filter { it.endTime == -1L }
        .map { it.userId }
    return OngoingCallParticipants(
        participantsIdList = participantsIds,
        participantsCount = totalJoinedParticipants
    )
}
