/*
 * Declares the data contract for the TV app's calls, meetings, contacts, recordings and app
 * versions. Observable data comes back as Flow<*>, so collectors must cast the elements
 * themselves. One-shot fetches and actions are suspend functions that return TvResult, whose
 * status tells the caller whether they worked. Server time, session id and domain values are read
 * and written through the same interface, and incoming WMS messages are handed over through
 * onWMSMessage.
 */
package com.belrobex.tv.domain

import com.belrobex.tv.data.datasource.remote.response.UserResponse
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.domain.entity.RtcpData
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

interface BaseTvRepository {

    fun getForceUpdateTvAppVersion(): Flow<*>
    fun getLatestTvAppVersion(): Flow<*>
    fun getScheduledCallsList(): Flow<*>
    fun getOngoingCallsList(): Flow<*>
    fun getMeetingLogsList(): Flow<*>
    fun getContacts(): Flow<*>
    fun getRecentCalls(): Flow<*>
    fun getProfilePictureLmTime(): Flow<*>

    /**
     * Suspends before handing back a Flow, so callers must already be in a coroutine just to
     * obtain the stream, unlike the plain Flow getters above.
     */
    suspend fun getServerDifferTime(): Flow<*>
    suspend fun getScheduledMeetingConfig(): Flow<*>
    fun getOngoingCallParticipants(callId: String): Flow<*>
    fun getScheduledCallParticipants(callId: String): Flow<*>

    suspend fun getIsDebugEnabled(): Boolean

    suspend fun startMeeting(
        meetingId: String,
        delay: Int?
    ): TvResult<RtcpData>

    suspend fun joinMeeting(meetingId: String): TvResult<RtcpData>

    suspend fun fetchContacts(): TvResult<Boolean>

    suspend fun observeScheduledMeetingList(): Flow<*>
    suspend fun observeRecordingsList(): Flow<*>

    /**
     * Defaults declared here bind every implementation, because Kotlin forbids an override from
     * restating them, so a call without arguments passes 0.
     */
    suspend fun updateClientSync(parameters: Int = 0): TvResult<Unit>

    suspend fun getWmsDomain(): String?

    suspend fun getWmsSubDomain(): String?

    /**
     * These two may return null.
     */
    suspend fun getAvCustomDomain(): String?

    suspend fun getProfilePictureDomain(): String?

        suspend fun getContactByUserId(userId: String): TvResult<ContactData?>

    suspend fun insertLog(key: String, desc: String, deviceType: String): TvResult<Unit>

    suspend fun punchMobileAckLogs(mobileAckLogs: JSONObject): TvResult<Unit>

    fun onWMSMessage(
        key: String,
        data: JSONObject,
        bulk: Boolean
    )

    fun clearData()
    suspend fun getScheduledMeetings(): TvResult<Boolean>
    suspend fun fetchUserDetails(userId: String, orgId: String?, domain: String?): TvResult<UserResponse.Data?>

    /**
     * Callers that omit arguments get a customDelay of 100L and isLUGet false. As with
     * updateClientSync, changing these defaults here changes them for every implementation.
     */
    suspend fun syncCalls(
        deltaType: String,
        customDelay: Long = 100L,
        isLUGet: Boolean = false
    ): TvResult<Boolean>

    suspend fun fetchOngoingCallRecordingDetail(recordingId: String): TvResult<Unit>
    suspend fun fetchOngoingCallParticipantsDetail(callId: String): TvResult<Unit>
    suspend fun fetchScheduledCallsList(): TvResult<Boolean>
    suspend fun fetchOngoingCallsList(): TvResult<Boolean>
    suspend fun getMeetingLogs(callId: String): TvResult<Boolean>
    suspend fun getMoreScheduledMeetings(): TvResult<Boolean>
    suspend fun getRecordings(): TvResult<Boolean>
    suspend fun getMoreRecordings(): TvResult<Boolean>
    suspend fun updatesServerTime(serverTime: Long?)
    suspend fun updatesServerDifferTime(serverDifferTime: Long?)
    suspend fun updatesSessionId(sessionId: String?)
}
