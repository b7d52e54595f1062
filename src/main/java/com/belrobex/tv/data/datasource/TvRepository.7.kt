package com.belrobex.tv.data.datasource

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.datasource.remote.response.JoinResponse
import com.belrobex.tv.data.mappers.toMeetingsEntity
import com.belrobex.tv.data.mappers.toScheduledCallsEntity
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.RtcpData
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class TvRepository @Inject constructor(
    private val preferenceDataSource: BelrobexTvPreferenceDataSource,
    private val belrobexTvApiDataSource: BelrobexTvAPIDataSource,
    private val belrobexTvLocalDataSource: BelrobexTvLocalDataSource,
) : BaseTvRepository {

    companion object {
        private var instance: TvRepository? = null
        fun instance(): TvRepository {
            if (instance != null)
                return instance!!
            else
                throw IllegalStateException("TvRepository is not initialized yet")
        }

        fun clearInstance() {
            instance = null
        }
    }

    init {
        // Each construction overwrites the shared instance, so instance() returns the most
        // recently built repository and throws before the first one or after clearInstance().
        instance = this
    }


    /**
     * Joins a meeting given its meeting ID using the BelrobexTvAPIDataSource.
     *
     * @param meetingId The ID of the meeting to be joined.
     * @return A TvResult containing a RtcpData entity representing the joined meeting.
     */
    override suspend fun joinMeeting(meetingId: String): TvResult<RtcpData> {
        val result: TvResult<JoinResponse> = belrobexTvApiDataSource.joinMeeting(meetingId)
        val resultData = if (result.status == TvResult.Status.SUCCESS) {
            // If the response body is null, this is still a success whose data is null.
            val data = result.data?.toMeetingsEntity(meetingId)
            TvResult.success(data)
        } else {
            // toString() on a null message yields the text "null".
            TvResult.error(result.message.toString())
        }

        return resultData
    }


    /**
     * Fetches scheduled meetings from the API and stores them in the local database.
     *
     * This method keeps local data consistent with the server by:
     * 1. Comparing the local list with the list received from the server.
     * 2. Deleting any locally stored meetings that are no longer present in the server response.
     * 3. Deleting meetings listed in the server response's "deleted" field.
     * 4. Clearing the entire local list if the number of new meetings is >= 99.
     * 5. Inserting the updated list of scheduled meetings into the local database.
     * 6. Updating shared preferences with the next page token and sync token for further pagination
     * and future syncs.
     * 7. Launching a coroutine to calculate the differences.
     *
     * @return TvResult<Boolean> indicating success or failure of the operation.
     * - On success: TvResult.success(true if the fetched list is empty)
     * - On error: TvResult.error(errorMessage)
     */
    override suspend fun getScheduledMeetings(): TvResult<Boolean> {
        // The request always passes null rather than the stored next or sync token.
        val result = belrobexTvApiDataSource.syncScheduledMeetings(null)
        return when(result.status) {
            TvResult.Status.SUCCESS -> {
                val data = result.data?.data.toScheduledCallsEntity()
                // first() takes a single snapshot of the local list instead of collecting the
                // flow.
                val localList = belrobexTvLocalDataSource.getScheduledMeetingsList().first()
                val localSet = localList.keys.map { it.meetingId to it.recurringIndex }.toSet()
                val apiSet = data.map { it.meetingId to it.recurringIndex }.toSet()
                // Entries are keyed by (meetingId, recurringIndex), so each occurrence of a
                // recurring meeting is kept or removed on its own; this is every local pair the
                // server no longer returns.
                val meetingsToDelete = localSet subtract apiSet
                for ((meetingId, recurringIndex) in meetingsToDelete) belrobexTvLocalDataSource.deleteScheduledMeetingByKey(
                    meetingId, recurringIndex
                )
                if (result.data?.deleted?.isNotEmpty() == true) belrobexTvLocalDataSource.deleteListOfScheduledMeetings(result.data!!.deleted)
                // The clear runs after the targeted deletes but before the insert, so a response
                // of 99 or more meetings leaves only that response stored.
                if (data.size >= 99) belrobexTvLocalDataSource.clearScheduledMeetingList()
                belrobexTvLocalDataSource.insertScheduledMeetingsList(data)
                preferenceDataSource.updateScheduledNextToken(result.data?.nextToken)
                preferenceDataSource.updateScheduledSyncToken(result.data?.syncToken)
                // Launched on the application scope and not awaited, so this method returns before
                // the difference is calculated.
                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    BelrobexTvApplication.appContext.calculateUpcomingScheduledMeetingDifference(data)
                }
                // Success carries true when the server returned no scheduled meetings, not when
                // the sync changed nothing.
                TvResult.success(data.isEmpty())
            }

            else -> {
                TvResult.error(result.message.toString())
            }
        }
    }

    override suspend fun observeScheduledMeetingList(): Flow<List<ScheduledMeetingsEntity>> {
        return flow {
            // Only the map keys are emitted; the values are ignored.
            emitAll(belrobexTvLocalDataSource.getScheduledMeetingsList().map { it.keys.toList() })
        }
    }

    override suspend fun getServerDifferTime(): Flow<Long> {
        return preferenceDataSource.getServerDifferTime()
    }

    override suspend fun observeRecordingsList(): Flow<List<RecordingsEntity>> {
        return flow {
            emitAll(belrobexTvLocalDataSource.getRecordingsList().map { it.keys.toList() })
        }
    }

    override suspend fun getWmsDomain(): String {
        return preferenceDataSource.getWmsDomain()
    }

    override suspend fun getWmsSubDomain(): String {
        return preferenceDataSource.getWmsSubDomain()
    }

    override suspend fun insertLog(
        tag: String, log: String, source: String
    ): TvResult<Unit> {
        belrobexTvLocalDataSource.insertMeetingLogs(
            MeetingLogsEntity(
                tag = tag, log = log, source = source, fileName = tag + ".txt"
            )
        )
        return TvResult.success(Unit)
    }
}
