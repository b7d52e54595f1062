/*
 * Fetches invitee details for each scheduled meeting in turn, converts them to participant
 * entities and stores those in the local data source.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import com.belrobex.tv.data.mappers.toMeetingParticipantsEntity
import com.belrobex.tv.domain.TvResult

suspend fun syncScheduledMeetingParticipants(scheduledMeetingList: List<ScheduledMeetingsEntity>, repository: TvRepository) {
    // Requests run one after another, each suspending until its response arrives.
    scheduledMeetingList.forEach {
        val resp = repository.belrobexTvApiDataSource.getScheduledCallInviteeDetail(it.meetingId)
        // A failed status or null data skips only that meeting, and the loop continues.
        if (resp.status == TvResult.Status.SUCCESS){
            resp.data?.let { scheduledCallInviteeDetail ->
                val scheduledCall = scheduledCallInviteeDetail.toMeetingParticipantsEntity()
                // The mapper can return null, and then nothing is stored for that meeting.
                if (scheduledCall != null)
                    repository.belrobexTvLocalDataSource.insertParticipantsData(scheduledCall)
            }
        }
    }
}
