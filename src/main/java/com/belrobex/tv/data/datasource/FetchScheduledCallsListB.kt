/*
 * For each scheduled meeting, one after another, requests its invitee details and, when mapping
 * yields a result, inserts those participants into local storage without deleting any.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.mappers.toMeetingParticipantsEntity
import com.belrobex.tv.domain.TvResult

suspend fun fetchScheduledCallsListB(
    scheduledMeetList: List<MeetingsEntity>,
    repository: TvRepository
) {
    scheduledMeetList.forEach { meeting ->
        val result =
            repository.belrobexTvApiDataSource.getScheduledCallInviteeDetail(meeting.meetingId)
        // A failed status, a null body or a null mapping skips only this meeting.
        if (result.status == TvResult.Status.SUCCESS) {
            result.data?.let { resp ->
                val participantsEntity = resp.toMeetingParticipantsEntity()
                participantsEntity?.let {
                    repository.belrobexTvLocalDataSource.insertParticipantsData(it)
                }
            }
        }
    }
}
