/*
 * Serves contacts, meeting logs and call participants as flows read from the local store, and
 * pages scheduled meetings and recordings from the API into that store. The continuation tokens
 * for paging are kept in the preference data source. Debug and app-version settings are read from
 * preferences. Building a repository creates its local and API data sources and publishes it as
 * the companion singleton, so instance() works only after construction. Each paging call returns
 * success(true) when the fetched page mapped to an empty list.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.data.datasource.remote.response.RecordingsResponse
import com.belrobex.tv.data.mappers.toLogDomainEntity
import com.belrobex.tv.data.mappers.toRecordingsEntity
import com.belrobex.tv.data.mappers.toScheduledCallsEntity
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Data-layer entry point for contacts, meeting logs, recordings, scheduled meetings and call participants.
class TvRepository(
    private val preferenceDataSource: BelrobexTvPreferenceDataSource
) : BaseTvRepository {
    private lateinit var belrobexTvLocalDataSource: BelrobexTvLocalDataSource
    private lateinit var belrobexTvApiDataSource: BelrobexTvAPIDataSource

    init {
        belrobexTvLocalDataSource = BelrobexTvLocalDataSource()
        belrobexTvApiDataSource = BelrobexTvAPIDataSource()
    }

    companion object {
        @Volatile
        var instance: TvRepository? = null

        /**
         * Throws until a repository has been constructed, and again after clearInstance() runs.
         */
        fun instance() =
            instance ?: throw IllegalStateException("TvRepository is not initialized yet")

        fun clearInstance() {
            this.instance = null
        }
    }

    /**
     * Init blocks run in declaration order, so the published instance already holds both data
     * sources. Each new repository replaces any earlier one as the singleton.
     */
    init {
        instance = this
    }

    override fun getContacts() = flow {
        emitAll(belrobexTvLocalDataSource.getContacts().map { it.mapContacts() })
    }

    override fun getMeetingLogsList() = flow {
        emitAll(belrobexTvLocalDataSource.getMeetingLogs().map { logs -> logs.map { it.toLogDomainEntity() } })
    }

    /**
     * Fails without calling the API when no next token is stored. On success it saves the page
     * locally and overwrites both the next and sync tokens with the response values, even when
     * those are null. It then starts syncScheduledMeetings on the IO dispatcher without awaiting
     * it. For example, an empty page returns success(true), which tells the caller there is
     * nothing more to load.
     */
    override suspend fun getMoreScheduledMeetings(): TvResult<Boolean> {
        val nextToken =
            preferenceDataSource.getScheduledNextToken() ?: return TvResult.error("next token is empty")
        val response = belrobexTvApiDataSource.getMoreScheduledMeetings(nextToken)
        if (response.status == TvResult.Status.SUCCESS) {
            val authResponse = response.data as MeetingsResponse?
            val scheduledCallsList = authResponse?.data.toScheduledCallsEntity()
            belrobexTvLocalDataSource.insertScheduledMeetingsList(scheduledCallsList)
            preferenceDataSource.updateScheduledNextToken(authResponse?.nextToken)
            preferenceDataSource.updateScheduledSyncToken(authResponse?.syncToken)

            BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                syncScheduledMeetings(scheduledCallsList, this@TvRepository)
            }

            return TvResult.success(scheduledCallsList.isEmpty())
        }

        return TvResult.error(response.message.toString())
    }

    /**
     * Returns an empty-message error when no log with this id exists locally. Otherwise it returns
     * success(true), whether or not an upload was attempted.
     */
    override suspend fun getMeetingLogs(logId: String): TvResult<Boolean> {
        val response =
            belrobexTvLocalDataSource.getMeetingLogsById(logId) ?: return TvResult.error("")
        // An upload is only attempted when the mapped log has a file path.
        if (response.toLogDomainEntity().filePath != null) {
            this.uploadMeetingLogs(logId)
        }
        return TvResult.success(true)
    }

    /**
     * Follows the same paging steps as scheduled meetings, but only the next token is updated and
     * no sync is started.
     */
    override suspend fun getMoreRecordings(): TvResult<Boolean> {
        val nextToken =
            preferenceDataSource.getRecordingsNextToken() ?: return TvResult.error("next token is empty")
        val response = belrobexTvApiDataSource.getMoreRecordings(nextToken)
        if (response.status == TvResult.Status.SUCCESS) {
            val authResponse = response.data as RecordingsResponse?
            val recordingsList = authResponse?.data.toRecordingsEntity()
            belrobexTvLocalDataSource.insertRecordingsList(recordingsList)
            preferenceDataSource.updateRecordingsNextToken(authResponse?.nextToken)
            return TvResult.success(recordingsList.isEmpty())
        }

        return TvResult.error(response.message.toString())
    }

    /**
     * combine waits until both the data flow and the count flow have emitted once. After that it
     * re-emits participantsTransform's result whenever either one changes.
     */
    override fun getOngoingCallParticipants(callId: String) = flow {
        emitAll(
            combine(
                belrobexTvLocalDataSource.getParticipantsData(callId),
                belrobexTvLocalDataSource.getParticipantsCount(callId),
                participantsTransform()
            )
        )
    }


    /**
     * Goes through a string because toBoolean is true only for "true" in any letter case. A null
     * setting therefore yields false.
     */
    override suspend fun getIsDebugEnabled(): Boolean =
        preferenceDataSource.getIsDebugEnabled().toString().toBoolean()

    override fun getLatestTvAppVersion() = preferenceDataSource.getLatestTvAppVersion()


    override fun getForceUpdateTvAppVersion() = preferenceDataSource.getForceUpdateTvAppVersion()
}
