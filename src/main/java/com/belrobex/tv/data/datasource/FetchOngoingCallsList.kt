/*
 * Brings the stored participants of each ongoing meeting in line with the server. For every
 * meeting, one after another, it requests the current participants, deletes stored ones the server
 * no longer lists, then inserts the fetched list under that meeting's id.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.mappers.toParticipantsEntity
import com.belrobex.tv.domain.TvResult
import kotlinx.coroutines.flow.first

suspend fun fetchOngoingCallsList(
    ongoingCallsEntity: List<MeetingsEntity>,
    repository: TvRepository
) {
    for (ongoingCallDetail in ongoingCallsEntity) {
        val result =
            repository.belrobexTvApiDataSource.getOnGoingCallsParticipantsDetails(ongoingCallDetail.meetingId)
        // A non-success result leaves that meeting's stored participants untouched.
        if (result.status == TvResult.Status.SUCCESS) {
            // A null body or null list also skips the meeting; first() reads one snapshot of the
            // stored participants flow instead of collecting it.
            result.data?.let { response ->
                response.data?.let { data ->
                    val existingParticipantIds =
                        repository.belrobexTvLocalDataSource.getParticipantsData(ongoingCallDetail.meetingId)
                            .first().map { it.userId }

                    val newParticipantIds =
                        data.map { it.userId }

                    // Stored participants that are no longer part of the call
                    val participantsToRemove =
                        existingParticipantIds.filterNot { it in newParticipantIds }

                    // Example: stored users a, b, c against fetched b, c, d removes only a; b, c
                    // and d are then inserted.
                    participantsToRemove.forEach(
                        action = { userIdToRemove ->
                            repository.belrobexTvLocalDataSource.removeParticipantsData(
                                ongoingCallDetail.meetingId,
                                userIdToRemove
                            )
                        }
                    )

                    val participantsEntity = data.toParticipantsEntity(ongoingCallDetail.meetingId)
                    repository.belrobexTvLocalDataSource.insertParticipantsData(participantsEntity)
                }
            }
        }
    }
}
