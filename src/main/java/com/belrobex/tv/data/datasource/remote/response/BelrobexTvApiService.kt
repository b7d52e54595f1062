/*
 * Declares suspend HTTP calls that Retrofit turns into requests for calls, users, client sync,
 * contacts, meetings, recordings and log upload. Each returns a Retrofit Response, so callers
 * check the status code and error body themselves instead of catching exceptions for HTTP error
 * statuses. Paths starting with a slash resolve from the base URL's host root. Paths without one,
 * such as clientsync.api or api/v2/..., are appended to the base URL's path.
 */
package com.belrobex.tv.data.datasource.remote.response

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

import com.google.gson.JsonObject

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

internal interface BelrobexTvApiService {
    /**
     * Retrofit drops null query or header arguments from the request, so passing null skips that
     * filter or header.
     */
    @GET("/api/v2/calls")
    suspend fun getCalls(
        @Query("type") type: String?,
        @Query("status") status: String?,
        @Query("from") fromTime: Long?,
        @Query("to") toTime: Long?,
        @Query("limit") limit: Long?,
        @Header("x-action") action: String?,
        @Header("x-viewedtime") viewedtime: Long?
    ): Response<CallsResponse>

    /**
     * fields is sent as "all" unless the caller overrides it.
     */
    @GET("/v2/users/{userId}")
    suspend fun fetchUserDetails(
        @Path("userId") userId: String,
        @Query("fields") fields: String = "all"
    ): Response<UserResponse>

    /**
     * A null lastSyncTime leaves the parameter out. The reply stays a raw list of JsonObject, so
     * the caller maps its fields.
     */
    @GET("clientsync.api")
    suspend fun getClientSyncData(
        @Query("lastsynctime") lastSyncTime: Long? = null
    ): Response<ArrayList<JsonObject>>

    /**
     * Every request carries the fixed X-Reader-Version: 1 header. Null limit, token, time or type
     * arguments are omitted.
     */
    @GET("/api/v2/contacts")
    @Headers("X-Reader-Version: 1")
    suspend fun getContactsV2(
        @Query("limit") limit: Int?,
        @Query("next_token") nextToken: String?,
        @Query("last_modified_time") lastModifiedTime: Long?,
        @Query("type") type: Int?
    ): Response<ContactsResponse>

    /**
     * type defaults to three comma-separated contact sources.
     */
    @GET("/v3/contacts")
    suspend fun getContactsV3(
        @Query("sync_token") syncToken: String?,
        @Query("next_token") nextToken: String?,
        @Query("limit") limit: Int?,
        @Query("type") type: String? = "belrobex_contacts,chat_contacts,phonebook_contacts",
        @Query("include") include: String = "blocked",
        @Header("X-contacts-permission-allowed") contactsPermission: Boolean?,
        @Header("X-contacts-sync-allowed") contactsSync: Boolean?,
    ): Response<ContactsV3Response>

    /**
     * filter is required. The other arguments default to null and are then omitted, except type,
     * which defaults to "audio,video".
     */
    @GET("/api/v2/meetings")
    suspend fun getMeetingsList(
        @Query("filter") status: String,
        @Query("limit") limit: Int? = null,
        @Query("to") toTime: Long? = null,
        @Query("from") fromTime: Long? = null,
        @Query("sync_token") syncToken: String? = null,
        @Query("next_token") nextToken: String? = null,
        @Query("type") type: String = "audio,video"
    ): Response<MeetingsResponse>

    /**
     * The caller builds the RequestBody and its content type, and Retrofit sends it unchanged.
     */
    @PUT("api/v2/meetings/{meeting_id}/join")
    suspend fun joinMeeting(
        @Path("meeting_id") meetingId: String,
        @Body body: RequestBody
    ): Response<JoinResponse>

    /**
     * data is sent in the query string, not in a body. Response<Unit?> leaves only the status for
     * callers to check.
     */
    @POST("/mobileack.api")
    suspend fun mobileAck(
        @Query("data") data: String
    ): Response<Unit?>

    /**
     * A null recurringIndex is left out of the query.
     */
    @POST("api/v2/meetings/{meeting_id}/start")
    suspend fun startMeeting(
        @Path("meeting_id") meetingId: String,
        @Query("recurring_index") recurringIndex: Int? = null,
        @Body body: RequestBody
    ): Response<StartMeetingResponse>

    /**
     * This uses the same URL and invitees field as getScheduledCallInviteesDetails but parses the
     * reply as MeetingDetailsResponse.
     */
    @GET("/api/v2/meetings/{call_id}")
    suspend fun getOnGoingCallDetails(
        @Path("call_id") callId: String,
        @Query("field") field: String = "invitees"
    ): Response<MeetingDetailsResponse>

    @GET("api/v2/meetings/{call_id}/participants")
    suspend fun getOnGoingCallParticipantsList(
        @Path("call_id") callId: String,

    ): Response<MeetingParticipantsResponse>

    /**
     * This builds the same URL as getOnGoingCallParticipantsList; only the path parameter's name
     * differs.
     */
    @GET("api/v2/meetings/{meeting_id}/participants")
    suspend fun getScheduledCallParticipantsList(
        @Path("meeting_id") meetingId: String,

        ): Response<MeetingParticipantsResponse>

    /**
     * limit is always sent. Null sync or next tokens are omitted.
     */
    @GET("api/v2/recordings")
    suspend fun getRecordings(
        @Query("limit") limit: Int,
        @Query("sync_token") syncToken: String? = null,
        @Query("next_token") nextToken: String? = null
    ): Response<RecordingsResponse>

    @GET("/api/v2/meetings/{call_id}")
    suspend fun getScheduledCallInviteesDetails(
        @Path("call_id") callId: String,
        @Query("field") field: String = "invitees"
    ): Response<ScheduledMeetingInviteeDetail>

    /**
     * The caller assembles every part of the multipart body.
     */
    @POST("/senddebugmail.api")
    suspend fun sendMeetingLogs(
        @Body request: MultipartBody
    ): Response<Unit?>

}
