/*
 * Sends TV app requests to a remote API data source and keeps synced calls in a local data source.
 * A preference flag decides whether acknowledgement logs are uploaded at all. Each API result is
 * handled by its status: on success the data is mapped to entities, and any other status becomes
 * an error holding the message text. Both data sources are lateinit, so they must be assigned
 * before any suspend method runs.
 */
package com.belrobex.tv.data.datasource

import android.content.Context
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.datasource.remote.response.CallsResponse
import com.belrobex.tv.data.datasource.remote.response.StartMeetingResponse
import com.belrobex.tv.data.mappers.toCallsEntity
import com.belrobex.tv.data.mappers.toMeetingsEntity
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.RtcpData
import org.json.JSONObject

class TvRepository private constructor(
    context: Context
) : BaseTvRepository {

    companion object {
        private var instance: TvRepository? = null

        /**
         * Throws IllegalStateException while the stored instance is null, which includes any time
         * after clearInstance().
         */
        fun instance(): TvRepository {
            return instance
                ?: throw IllegalStateException("TvRepository is not initialized yet")
        }

        fun clearInstance() {
            instance = null
        }
    }

    private val preferenceDataSource = BelrobexTvPreferenceDataSource.instance()
    /**
     * Reading either lateinit source before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var belrobexTvLocalDataSource: BelrobexTvLocalDataSource
    lateinit var belrobexTvApiDataSource: BelrobexTvAPIDataSource

    override suspend fun punchMobileAckLogs(jsonObject: JSONObject): TvResult<Unit> {
        val tvAppDebugLogsConfig = preferenceDataSource.getTvAppDebugLogsConfig()
        // A null or false flag skips the upload and still returns success, so callers cannot tell
        // a skipped upload from a sent one.
        if (tvAppDebugLogsConfig != true) {
            return TvResult.success(Unit)
        }

        return belrobexTvApiDataSource.punchMobileAckLogs(jsonObject)
    }

    override suspend fun startMeeting(meetingId: String, passcode: Int?): TvResult<RtcpData> {
        val response = belrobexTvApiDataSource.startMeeting(meetingId, passcode)
        return when (response.status) {
            TvResult.Status.SUCCESS -> {
                // If the data is not a StartMeetingResponse, this is null and a success with null
                // data is returned.
                val meetingResponse = (response.data as? StartMeetingResponse)?.run {
                    toMeetingsEntity(meetingId)
                }
                TvResult.success(meetingResponse)
            }

            else -> TvResult.error(response.message.toString())
        }
    }

    override suspend fun syncCalls(mincId: String, authToken: Long, keepSynchronized: Boolean): TvResult<Boolean> {
        // Only the list id, call status and size are passed; the other parameters keep their defaults
        val tvResult = belrobexTvApiDataSource.getCalls(
            minclistId = mincId,
            callstatus = "completed",
            size = authToken
        )
        return when (tvResult.status) {
            TvResult.Status.SUCCESS -> {
                val callsData = (tvResult.data as? CallsResponse)?.data
                val callsEntityList = callsData.toCallsEntity()
                (tvResult.data as? CallsResponse)?.deletedCallIds?.let {
                    if (it.isNotEmpty()) belrobexTvLocalDataSource.deleteListOfCallsByIds(it)
                }
                // An empty mapped list clears the whole local table, so the server showing no
                // calls leaves none stored locally.
                if (callsEntityList.isEmpty()) {
                    belrobexTvLocalDataSource.clearCalls()
                }
                belrobexTvLocalDataSource.insertCalls(callsEntityList)
                // True means the server list was empty, false means it was not, and null means the
                // response had no data.
                TvResult.success(callsData?.isEmpty())
            }

            else -> TvResult.error(tvResult.message.toString())
        }
    }

}
