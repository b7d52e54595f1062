/*
 * Requests invitee details for each scheduled meeting in turn and inserts the mapped participants
 * into local storage; stored participants are only added here, never removed.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.mappers.toMeetingParticipantsEntity
import com.belrobex.tv.domain.TvResult

suspend fun fetchScheduledCallsListA(
    scheduledMeetList: List<MeetingsEntity>,
    repository: TvRepository
) {
    scheduledMeetList.forEach { list ->
        val getScheduledResult =
            repository.belrobexTvApiDataSource.getScheduledCallInviteeDetail(list.meetingId)
        // A meeting whose request fails, whose body is null or whose mapping yields null is
        // skipped, and the loop moves on to the next.
        if (getScheduledResult.status == TvResult.Status.SUCCESS) {
            getScheduledResult.data?.let { resp ->
                val meetingParticipantsEntity = resp.toMeetingParticipantsEntity()
                meetingParticipantsEntity?.let {
                    repository.belrobexTvLocalDataSource.insertParticipantsData(it)
                }
            }
        }
    }
}
