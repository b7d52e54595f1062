/*
 * Syncs ongoing-call and scheduled-call data from the API data source into the local data source.
 * Each fetch calls the API and checks the result status. On success it writes locally and hands
 * follow-up work to the application's coroutine scope on the IO dispatcher, so the caller can
 * return before that work finishes. Both data sources are lateinit and must be assigned before any
 * fetch.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.mappers.toMeetingsEntity
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TvRepository : BaseTvRepository {
    companion object {
        var instance: TvRepository? = null

        fun clearInstance() {
            this.instance = null
        }

        /**
         * Throws until a TvRepository has been constructed, and again after clearInstance runs.
         */
        fun instance(): TvRepository {
            return instance ?: throw IllegalStateException("TvRepository is not initialized yet")
        }
    }

    init {
        // Each construction replaces the shared instance, so the last one built is what instance()
        // returns.
        instance = this
    }

    lateinit var belrobexTvApiDataSource: BelrobexTvAPIDataSource
    lateinit var belrobexTvLocalDataSource: BelrobexTvLocalDataSource

     override suspend fun fetchOngoingCallRecordingDetail(callId: String): TvResult<Unit> {
         val response = belrobexTvApiDataSource.getOnGoingCallsDetails(callId)
         return when (response.status) {
             TvResult.Status.SUCCESS -> {
                 val data = response.data
                 // A null payload counts as not recording.
                 val isRecording = (data != null && data.recording)
                 // The local update runs detached, so success may be returned before the status is
                 // stored.
                 BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                     belrobexTvLocalDataSource.updateOngoingCallRecordingStatus(callId, isRecording)
                 }
                 TvResult.success(Unit)
             }

             else -> {
                 TvResult.error(response.message.toString())
             }
         }
     }

    override suspend fun fetchOngoingCallsList(): TvResult<Boolean> {
        val response = belrobexTvApiDataSource.getOnGoingCalls()
        return when (response.status) {
            TvResult.Status.SUCCESS -> {
                val calls = response.data?.data
                // first() takes a single snapshot of the local ongoing-calls flow rather than
                // collecting it.
                val localCalls = belrobexTvLocalDataSource.getOngoingCalls().first()
                val localList = localCalls.map { it.key.meetingId }

                val newList = calls.toMeetingsEntity()

                // Calls stored locally that are no longer ongoing on the server
                val diffOld = localList.filter { oldId -> !newList.map { it.meetingId }.contains(oldId) }

                // With local ids A, B and server ids B, C, only A's participants are cleared; B's
                // are kept.
                diffOld.forEach { callid ->
                    belrobexTvLocalDataSource.clearParticipantsList(callid)
                }

                // The whole local list is replaced by the server list, so ended calls drop out of
                // it.
                belrobexTvLocalDataSource.clearOngoingCalls()

                belrobexTvLocalDataSource.insertOngoingCalls(newList)

                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    fetchOngoingCallsListDetails(newList, this@TvRepository)
                }

                // True means the server reported no ongoing calls.
                TvResult.success(calls.toMeetingsEntity().isEmpty())
            }

            else -> {
                TvResult.error(response.message.toString(), response.code)
            }
        }
    }

    /**
     * Not suspending: it returns at once, and any non-success response is dropped without
     * reporting.
     */
    fun fetchScheduledCallParticipantsDetail(sessionId: String) {
        BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
            val response =
                belrobexTvApiDataSource.getScheduledCallParticipantsList(sessionId)
            when (response.status) {
                TvResult.Status.SUCCESS -> {
                    BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                        loadScheduledCallParticipants(response, sessionId, this@TvRepository)
                    }
                }

                else -> {}
            }
        }
    }
}
