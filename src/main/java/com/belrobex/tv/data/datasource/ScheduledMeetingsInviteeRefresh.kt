/*
 * Fetches invitee details for each scheduled meeting from the remote data source and stores them
 * locally as participant rows, handling meetings one at a time in list order.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import com.belrobex.tv.data.datasource.remote.response.ScheduledMeetingInviteeDetail
import com.belrobex.tv.data.mappers.toMeetingParticipantsEntity
import com.belrobex.tv.domain.TvResult

internal class ScheduledMeetingsInviteeRefresh(
    private val scheduledMeetingEntity: List<ScheduledMeetingsEntity>,
    private val repository: TvRepository,
) {

    suspend operator fun invoke() {
        // Requests run one after another, and an empty list does nothing.
        scheduledMeetingEntity.forEach {
            val result = repository.belrobexTvApiDataSource.getScheduledCallInviteeDetail(it.meetingId)
            // A non-success result is skipped, and a null payload or null mapping inserts nothing,
            // so one failed meeting does not stop the rest.
            if (result.status == TvResult.Status.SUCCESS) {
                (result.data as ScheduledMeetingInviteeDetail?)?.toMeetingParticipantsEntity()
                    ?.let { participants: List<MeetingParticipantsEntity> ->
                        repository.belrobexTvLocalDataSource.insertParticipantsData(participants)
                    }
            }
        }
    }
}
