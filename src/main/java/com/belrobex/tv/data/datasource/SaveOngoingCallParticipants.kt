/*
 * Stores the participants carried in an already-fetched result under the given call id; the
 * result's status is not checked, only whether its nested list is null.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.remote.response.MeetingParticipantsResponse
import com.belrobex.tv.data.mappers.toParticipantsEntity
import com.belrobex.tv.domain.TvResult

suspend fun saveOngoingCallParticipants(result: TvResult<MeetingParticipantsResponse>, callId: String, repository: TvRepository){
    val data = result.data?.data
    if (data != null) {
        val participantsEntity = data.toParticipantsEntity(callId)
        repository.belrobexTvLocalDataSource.insertParticipantsData(participantsEntity)
    }
}
