/*
 * Maps the participant list inside an already-fetched result to entities keyed by sessionId and
 * inserts them; a null body or null list means nothing is written.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.remote.response.MeetingParticipantsResponse
import com.belrobex.tv.data.mappers.toParticipantsEntity
import com.belrobex.tv.domain.TvResult

suspend fun saveScheduledCallParticipants(
    result: TvResult<MeetingParticipantsResponse>,
    sessionId: String,
    repository: TvRepository
) {
    val data = result.data?.data
    if (data != null) {
        val participantsEntity = data.toParticipantsEntity(sessionId)
        repository.belrobexTvLocalDataSource.insertParticipantsData(participantsEntity)
    }
}
