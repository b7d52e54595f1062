/*
 * Wraps a Retrofit service for the TV backend in one suspend method per endpoint, each of which
 * hands a request function to a shared gate. The gate takes a single mutex, refuses work while an
 * authentication check is flagged, switches to the IO dispatcher and turns any non-cancellation
 * failure into an error result. The Retrofit instance and service are built once at construction
 * from the shared internal Retrofit and can be rebuilt later with reInit. Because the mutex is
 * held for the whole request, a slow call delays every other caller of the same instance.
 */
package com.belrobex.tv.data.datasource.remote

import com.google.gson.JsonObject

import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.remote.response.BelrobexTvApiService
import com.belrobex.tv.data.datasource.remote.response.CallsResponse
import com.belrobex.tv.data.datasource.remote.response.ContactsResponse
import com.belrobex.tv.data.datasource.remote.response.ContactsV3Response
import com.belrobex.tv.data.datasource.remote.response.JoinResponse
import com.belrobex.tv.data.datasource.remote.response.MeetingDetailsResponse
import com.belrobex.tv.data.datasource.remote.response.MeetingParticipantsResponse
import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.data.datasource.remote.response.RecordingsResponse
import com.belrobex.tv.data.datasource.remote.response.ScheduledMeetingInviteeDetail
import com.belrobex.tv.data.datasource.remote.response.StartMeetingResponse
import com.belrobex.tv.data.datasource.remote.response.UserResponse
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.util.Constants

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

import retrofit2.Retrofit

import okhttp3.MultipartBody

import kotlinx.coroutines.withContext

import com.belrobex.tv.data.datasource.remote.getOnGoingCallsParticipantsDetails as getOnGoingCallsParticipantsDetailsRequest
import com.belrobex.tv.data.datasource.remote.getScheduledCallInviteeDetail as getScheduledCallInviteeDetailRequest
import com.belrobex.tv.data.datasource.remote.getScheduledCallParticipantsList as getScheduledCallParticipantsListRequest
import com.belrobex.tv.data.datasource.remote.joinMeeting as joinMeetingRequest
import com.belrobex.tv.data.datasource.remote.punchMobileAckLogs as punchMobileAckLogsRequest

/**
 * Remote data source for the Belrobex TV API. Every request goes through makeApiCall, so calls from
 * all callers run one at a time and failures come back as a TvResult instead of being thrown.
 */
class BelrobexTvAPIDataSource {

    // Serializes all API calls made through this data source
    private val apiMutex: Mutex = Mutex()
    /**
     * Assigned in both init and reInit, so it is set before any method can run despite being
     * lateinit.
     */
    private lateinit var retrofitBuilder: Retrofit
    /**
     * Internal rather than private, so code elsewhere in the module can reach the service.
     */
    internal lateinit var belrobexTvAPIService: BelrobexTvApiService

    /**
     * Rebuilds both fields from whatever internalRetrofit the common component holds now, so calls
     * that start afterwards use that client and configuration.
     */
    fun reInit() {
        val retrofit = CommonComponentProvider.commonComponent.internalRetrofit
        // newBuilder keeps the shared instance's client and converters and replaces only the base
        // URL with BELROBEX_URL.
        retrofitBuilder = retrofit.newBuilder().baseUrl(Constants.BELROBEX_URL).build()
        belrobexTvAPIService = retrofitBuilder.create(BelrobexTvApiService::class.java)
    }

    init {
        val retrofit = CommonComponentProvider.commonComponent.internalRetrofit
        retrofitBuilder = retrofit.newBuilder().baseUrl(Constants.BELROBEX_URL).build()
        belrobexTvAPIService = retrofitBuilder.create(BelrobexTvApiService::class.java)
    }

    /**
     * Read only inside the mutex in makeApiCall, so setting it affects calls that acquire the lock
     * after the write, not one already running.
     */
    var isCheckingAndLoggingOut = false

    /**
     * Every endpoint funnels through here; kotlinx Mutex is not reentrant, so a block that called
     * another public method of this class would wait on the lock it already holds.
     */
    private suspend fun <ResultType : Any> makeApiCall(block: suspend () -> TvResult<ResultType>): TvResult<ResultType> {
        return apiMutex.withLock {
            // Short-circuits with code 401 without running the block, e.g. getCalls returns
            // TvResult.error("Authentication in progress", 401, null) while the flag is true.
            if (isCheckingAndLoggingOut) {
                TvResult.error("Authentication in progress", 401, null)
            } else {
                try {
                    // The lock stays held across this switch, so the next queued call starts only
                    // after this block returns or fails.
                    withContext(Dispatchers.IO) {
                        block()
                    }
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Throwable) {
                    // Any other failure becomes an error with no code; a thrown exception with
                    // message "timeout" yields TvResult.error("timeout", null), and a message-less
                    // one yields an empty message.
                    TvResult.error(exception.message ?: "", null)
                }
            }
        }
    }

    suspend fun getClientSyncData(syncTimestamp: Long? = null): TvResult<ArrayList<JsonObject>> {
        return makeApiCall {
            getClientSyncDataResult(syncTimestamp)
        }
    }

    suspend fun fetchUserDetails(zuid: String): TvResult<UserResponse> {
        return makeApiCall {
            fetchUserDetailsResult(zuid)
        }
    }

    suspend fun startMeeting(type: String, duration: Int? = null): TvResult<StartMeetingResponse> {
        return makeApiCall {
            startMeetingRequest(type, duration)
        }
    }

    suspend fun joinMeeting(session: String): TvResult<JoinResponse> {
        return makeApiCall {
            joinMeetingRequest(session)
        }
    }

    /**
     * Limit defaults to 50, while cursor and offset stay null unless given, leaving paging up to
     * the caller.
     */
    suspend fun getCalls(
        zuid: String,
        userid: String,
        starttime: Long? = null,
        endtime: Long? = null,
        limit: Long = 50L,
        cursor: String? = null,
        offset: Long? = null
    ): TvResult<CallsResponse> {
        return makeApiCall {
            getCallsResult(zuid, userid, starttime, endtime, limit, cursor, offset)
        }
    }

    suspend fun getContactsV2(
        userId: Int?,
        search: String? = null,
        placeId: Long? = null,
        limit: Int?
    ): TvResult<ContactsResponse> {
        return makeApiCall {
            getContactsV2Result(userId, search, placeId, limit)
        }
    }

    /**
     * Types is one comma-separated string; the default asks for both contact kinds in a single
     * request.
     */
    suspend fun getContactsV3(
        syncToken: String?,
        nextToken: String?,
        limit: Int?,
        types: String = "belrobex_contacts,chat_contacts",
        includeStatus: Boolean?,
        includeProfile: Boolean?
    ): TvResult<ContactsV3Response> {
        return makeApiCall {
            getContactsV3Result(syncToken, nextToken, limit, types, includeStatus, includeProfile)
        }
    }

    /**
     * Inside this lambda, this is the data source itself, passed as both arguments to the helper;
     * the same pattern recurs in the other helper-backed calls below.
     */
    suspend fun getMoreRecordings(nextKey: String): TvResult<RecordingsResponse> {
        return makeApiCall {
            moreRecordingsApiCall(this, this, nextKey)
        }
    }

    suspend fun syncRecordings(zuid: String?): TvResult<RecordingsResponse> {
        return makeApiCall {
            syncRecordingsRequest(zuid)
        }
    }

    suspend fun getMoreScheduledMeetings(nextKey: String): TvResult<MeetingsResponse> {
        return makeApiCall {
            moreScheduledMeetingsApiCall(this, this, nextKey)
        }
    }

    suspend fun syncScheduledMeetings(zuid: String?): TvResult<MeetingsResponse> {
        return makeApiCall {
            syncScheduledMeetingsRequest(zuid)
        }
    }

    /**
     * Takes no arguments beyond the data source, so the requested range comes entirely from the
     * helper.
     */
    suspend fun getNext24hrsScheduledCalls(): TvResult<MeetingsResponse> {
        return makeApiCall {
            next24hrsScheduledCallsApiCall(this, this)
        }
    }

    suspend fun punchMobileAckLogs(params: JSONObject): TvResult<Unit> {
        return makeApiCall {
            punchMobileAckLogsRequest(params)
        }
    }

    suspend fun getScheduledCallInviteeDetail(sessionId: String): TvResult<ScheduledMeetingInviteeDetail> {
        return makeApiCall {
            getScheduledCallInviteeDetailRequest(sessionId)
        }
    }

    /**
     * The integer offset is forwarded as given, with no check here against negative values.
     */
    suspend fun getNextScheduledCalls(offset: Int): TvResult<MeetingsResponse> {
        return makeApiCall {
            nextScheduledCallsApiCall(this, this, offset)
        }
    }

    suspend fun getScheduledCallParticipantsList(sessionId: String): TvResult<MeetingParticipantsResponse> {
        return makeApiCall {
            getScheduledCallParticipantsListRequest(sessionId)
        }
    }

    suspend fun getOnGoingCallsDetails(sessionId: String): TvResult<MeetingDetailsResponse> {
        return makeApiCall {
            onGoingCallsDetailsApiCall(this, this, sessionId)
        }
    }

    suspend fun getOnGoingCallsParticipantsDetails(sessionId: String): TvResult<MeetingParticipantsResponse> {
        return makeApiCall {
            getOnGoingCallsParticipantsDetailsRequest(sessionId)
        }
    }

    suspend fun getOnGoingCalls(): TvResult<MeetingsResponse> {
        return makeApiCall {
            onGoingCallsApiCall(this, this)
        }
    }

    /**
     * The multipart body is passed through unchanged to the upload request under the same lock and
     * error handling as every other call.
     */
    suspend fun uploadMeetingLogs(data: MultipartBody): TvResult<Unit> {
        // Built here but not sent with the request
        val params = JSONObject()
        params.put("scope", "InternalAPI")
        params.put("entity", "pnslogs")
        return makeApiCall {
            uploadMeetingLogsRequest(data)
        }
    }
}
