/*
 * Serves call and participant data from the local store as flows wrapped in success results, reads
 * profile picture and meeting settings from preferences, and syncs recordings from the API into
 * the local store using stored sync and next tokens. Each constructed repository records itself as
 * the shared instance, which instance() returns until clearInstance() is called, so one must be
 * built before instance() is used.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.mappers.toRecordingsEntity
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class TvRepository(
    private var belrobexTvApiDataSource: BelrobexTvAPIDataSource,
    private var belrobexTvLocalDataSource: BelrobexTvLocalDataSource,
    private val preferenceDataSource: BelrobexTvPreferenceDataSource
) : BaseTvRepository {

    companion object {

        private var instance: TvRepository? = null

        fun instance(): TvRepository {
            // Throws if no repository has been constructed yet, or none since the last
            // clearInstance call.
            return instance ?: throw IllegalStateException("TvRepository is not initialized yet")
        }

        fun clearInstance() {
            instance = null
        }
    }

    init {
        // Each new construction replaces the previous shared instance, so the most recently built
        // repository is the one returned.
        instance = this
    }

    override fun getOngoingCallsList() = flow {
        emitAll(belrobexTvLocalDataSource.getOngoingCalls().map { TvResult.success(it) })
    }

    override suspend fun getProfilePictureDomain() : String {
        return preferenceDataSource.getProfilePictureDomain()
    }

    override fun getProfilePictureLmTime() = preferenceDataSource.getProfilePictureLmTime()

    override fun getRecentCalls() = flow {
        emitAll(
            belrobexTvLocalDataSource
                .getRecentCalls()
                .map { TvResult.success(it) }
        )
    }

    override suspend fun getRecordings() : TvResult<Boolean> {
        val syncToken = preferenceDataSource.getRecordingsSyncToken()
        val nextToken = preferenceDataSource.getRecordingsNextToken()
        // Only the sync token is sent; the next token read above just decides below whether the
        // stored one is overwritten.
        val response = belrobexTvApiDataSource.syncRecordings(syncToken)
        if (response.status == TvResult.Status.SUCCESS) {
            val recordingsResponse = response.data
            val recordings = recordingsResponse?.data.toRecordingsEntity()
            if (!recordingsResponse?.deleted.isNullOrEmpty()) {
                // Deletions run before any clearing or insert, so this batch's recordings are not
                // removed by them.
                belrobexTvLocalDataSource.deleteListOfRecordings(recordingsResponse?.deleted ?: emptyList())
            }
            // A batch of 99 or more replaces the stored recordings
            if (recordings.size >= 99) {
                belrobexTvLocalDataSource.clearRecordingsList()
            }
            // The next token is saved on a full batch or when none is stored; e.g. 40 recordings
            // with a stored token keep the old token.
            if ((recordings.size >= 99) || (nextToken == null)) {
                preferenceDataSource.updateRecordingsNextToken(recordingsResponse?.nextToken)
            }
            preferenceDataSource.updateRecordingsSyncToken(recordingsResponse?.syncToken)
            belrobexTvLocalDataSource.insertRecordingsList(recordings)
            // Success is true only when the batch held no recordings.
            return TvResult.success(recordings.isEmpty())
        } else {
            // On failure the local store and both tokens are left unchanged.
            return TvResult.error(response.message.toString())
        }
    }

    override fun getScheduledCallParticipants(sessionKey: String) = flow {
        val participants = belrobexTvLocalDataSource.getInvitedParticipantsData(sessionKey)
        val participantsCount = belrobexTvLocalDataSource.getInvitedParticipantsCount(sessionKey)
        // combine emits a pair whenever either flow emits, but only after both have emitted at
        // least once.
        emitAll(combine(participants, participantsCount) { participantsData, count ->
            TvResult.success(participantsData to count)
        })
    }

    override fun getScheduledCallsList() = flow {
        emitAll(belrobexTvLocalDataSource.getScheduledCalls().map { TvResult.success(it) })
    }

    override suspend fun getScheduledMeetingConfig() = preferenceDataSource.getScheduledMeetingsConfig()
}
