/*
 * Acts as the one repository between callers and three stores: a remote API source, a local
 * database source and a preference store. Fetch methods call the API, map each response to
 * entities, write them locally and save paging or sync tokens in preferences, returning a TvResult
 * whose Boolean mostly reports an empty result. Observer methods return flows read from the local
 * store and mapped to domain types, so refreshed data reaches readers only through those flows.
 * Follow-up work, such as participant syncs, status writes and WMS message handling, is launched
 * on the application's coroutine scope with Dispatchers.IO, so many calls return before it ends.
 * One instance is kept in the companion object: Builder creates it once, and instance() throws
 * until then.
 */
package com.belrobex.tv.data.datasource

import android.app.Application
import android.os.Build
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.datasource.remote.MeetingLogsUploadWorker
import com.belrobex.tv.data.datasource.remote.entity.CallRequestedMessage
import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingEndWmsMessage
import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingStartWmsMessage
import com.belrobex.tv.data.datasource.remote.response.CallsResponse
import com.belrobex.tv.data.datasource.remote.response.ContactsV3Response
import com.belrobex.tv.data.datasource.remote.response.JoinResponse
import com.belrobex.tv.data.datasource.remote.response.MeetingsResponse
import com.belrobex.tv.data.datasource.remote.response.RecordingsResponse
import com.belrobex.tv.data.datasource.remote.response.StartMeetingResponse
import com.belrobex.tv.data.datasource.remote.response.UserResponse
import com.belrobex.tv.data.entity.WMSOperation
import com.belrobex.tv.data.mappers.toCallsDomain
import com.belrobex.tv.data.mappers.toCallsEntity
import com.belrobex.tv.data.mappers.toContactDomain
import com.belrobex.tv.data.mappers.toContactEntity
import com.belrobex.tv.data.mappers.toContactsEntity
import com.belrobex.tv.data.mappers.toLogDomainEntity
import com.belrobex.tv.data.mappers.toMeetingsEntity
import com.belrobex.tv.data.mappers.toOngoingCallsDomainEntity
import com.belrobex.tv.data.mappers.toRecordingsDomainEntity
import com.belrobex.tv.data.mappers.toRecordingsEntity
import com.belrobex.tv.data.mappers.toScheduledCallsDomainEntity
import com.belrobex.tv.data.mappers.toScheduledCallsEntity
import com.belrobex.tv.data.mappers.toScheduledMeetingsDomainEntity
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.domain.entity.RtcpData
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.util.Logger
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The constructor is private, so a TvRepository comes only from Builder.build, which hands back
 * the stored companion instance when there is one.
 */
class TvRepository private constructor(val builder: Builder) : BaseTvRepository {
    /**
     * Both data sources are internal vars, so code in the same module can swap them; each new
     * repository builds its own pair.
     */
    internal var belrobexTvApiDataSource: BelrobexTvAPIDataSource =
        BelrobexTvAPIDataSource()
    internal var belrobexTvLocalDataSource: BelrobexTvLocalDataSource =
        BelrobexTvLocalDataSource()
    /**
     * Built from the Application passed to Builder; every token, feature flag and domain read or
     * written below goes through this store.
     */
    internal val preferenceDataSource: BelrobexTvPreferenceDataSource =
        BelrobexTvPreferenceDataSource(
            builder.context
        )

    /**
     * Runs each time a repository is built, so MeetingController.Builder gets the same
     * Application; after clearInstance the next build runs it again.
     */
    init {
        MeetingController.Builder(builder.context).build()
    }

    class Builder constructor(context: Application) {
        var context: Application = context

        /**
         * Once an instance is stored, the Builder's context is ignored, so a later build with
         * another Application returns the first repository unchanged.
         */
        fun build(): TvRepository {
            var tvRepository = instance

            if (tvRepository == null) {
                tvRepository = TvRepository(this)
                instance = tvRepository
            }

            return tvRepository
        }
    }

    /**
     * Reads this app's own version code for updateClientSync, which uses it when a server version
     * field cannot be read as a Long.
     */
    private fun getCurrentAppVersionCode(): Long {
        return try {
            val packageInfo = builder.context.packageManager.getPackageInfo(builder.context.packageName, 0)

            // From API 28 the long version code is read; older devices only have the int
            // versionCode, which is widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }

        } catch (e: Exception) {
            // Any failure of the package lookup yields 0L rather than an exception.
            0L
        }
    }

    // ---------------------------
// Contacts Sync
// ---------------------------

    /**
     * Fetches all contacts in pages of 500, starting at [nextToken], and
     * stores them. Returns true if no contacts were fetched.
     */
    private suspend fun fetchAllContacts(
        nextToken: String? = null
    ): TvResult<Boolean> {
        // A null pageToken means the first page of a full sync; a non-null value resumes a run
        // that saved its next token earlier.
        var pageToken: String? = nextToken
        var totalStored = 0
        // Stays true only if every page maps to zero entities: pages of 0 and 0 contacts give
        // true, pages of 0 and 3 give false.
        var allEmpty = true
        // Loops until a page has no nextToken or a request fails; on failure, pages already stored
        // stay in the database and the last saved next token lets fetchContacts resume from there.
        while (true) {
            val result = belrobexTvApiDataSource.getContactsV3(
                syncToken = null,
                nextToken = pageToken,
                limit = 500,
                includeStatus = true,
                includeProfile = true
            )
            // message is turned into text with toString, so a null message becomes the text
            // "null".
            if (result.status != TvResult.Status.SUCCESS) return TvResult.error(result.message.toString())

            val data = result.data
            val contactsResponse = data?.contacts
            // The mapper accepts a nullable receiver, so a response with no contacts list still
            // reaches insertContacts.
            val contactsEntities = contactsResponse.toContactsEntity()
            totalStored += contactsEntities.size
            if (contactsEntities.isNotEmpty()) {
                allEmpty = false
            }
            // Only persist the sync token from the first page.
            if (pageToken == null) {
                // A run resumed with a saved token has a non-null pageToken from its first pass,
                // so it stores no sync token; the following fetchContacts call then starts a fresh
                // full run from null, which does store one.
                data?.syncToken?.let { preferenceDataSource.updateContactsSyncToken(it) }
            }
            // Contacts are inserted before their statuses are processed, so the blocked and
            // deleted updates act on the rows just written.
            belrobexTvLocalDataSource.insertContacts(contactsEntities)

            // Process the statuses of the fetched contacts.
            processContactStatuses(contactsResponse)

            // Saving the token after each page lets an interrupted run continue from this page
            // through the first branch of fetchContacts.
            val more = data?.nextToken
            if (more != null) {
                preferenceDataSource.updateContactsNextToken(more)
                pageToken = more
            } else {
                // Clearing the next token marks the full list as finished, so later calls take an
                // incremental branch once a sync token is stored.
                preferenceDataSource.updateContactsNextToken(null)
                return TvResult.success(allEmpty)
            }
        }
    }

    /**
     * Fetches a single page of contacts for [syncToken] starting at
     * [nextToken] and stores them. Returns true if the page held no contacts.
     */
    private suspend fun fetchContactsIncremental(
        syncToken: String?,
        nextToken: String?
    ): TvResult<Boolean> {
        // Only one page is requested; if it has a nextToken, that token is saved and the next
        // fetchContacts call takes the third branch to continue.
        val result = belrobexTvApiDataSource.getContactsV3(
            syncToken = syncToken,
            nextToken = nextToken,
            limit = 500,
            includeStatus = true,
            includeProfile = true
        )
        if (result.status != TvResult.Status.SUCCESS) return TvResult.error(result.message.toString())

        val contacts = result.data?.contacts
        val contactsEntity = contacts.toContactsEntity()
        if (result.data?.nextToken != null) {
            preferenceDataSource.updateContactsNextToken(result.data.nextToken)
        } else {
            preferenceDataSource.updateContactsNextToken(null)
        }
        // Unlike fetchAllContacts, the sync token is replaced by every page that carries one.
        result.data?.syncToken?.let { preferenceDataSource.updateContactsSyncToken(it) }
        belrobexTvLocalDataSource.insertContacts(contactsEntity)

        // Process the statuses of the fetched contacts.
        processContactStatuses(contacts)

        // True means only this one page was empty, not that the whole contact list is empty.
        return TvResult.success(contactsEntity.isEmpty())
    }

    /**
     * Example of branch choice from the saved pair (sync, next): (null, "p2") resumes a full fetch
     * at p2; (null, null) starts a full fetch; ("s", "p2") continues incrementally at p2; ("s",
     * null) fetches the first incremental page.
     */
    override suspend fun fetchContacts(): TvResult<Boolean> {
        val lastSyncToken = preferenceDataSource.getContactsSyncToken()
        val nextToken = preferenceDataSource.getContactsNextToken()

        // Without a sync token the full list is (re)fetched, resuming from a saved page token if any
        return when {
            nextToken != null && lastSyncToken == null -> fetchAllContacts(nextToken)
            lastSyncToken == null -> fetchAllContacts()
            nextToken != null -> fetchContactsIncremental(lastSyncToken, nextToken)
            else -> fetchContactsIncremental(lastSyncToken, null)
        }
    }

    // Mirrors the blocked and deleted flags from the server into the local contact store
    private suspend fun processContactStatuses(
        setOfContacts: List<ContactsV3Response.Contact>?
    ) {

        // A null list does nothing; contacts whose blocked flag is null fall into neither blocked
        // pass, and entries with a null userId are skipped in all three passes.
        setOfContacts
            ?.filter { it.blocked == true }
            ?.map { it.userId }
            ?.forEach {
                if (it != null) {
                    belrobexTvLocalDataSource.updateContactBlockedStatus(
                        it,
                        true
                    )
                }
            }

        setOfContacts
            ?.filter { it.blocked == false }
            ?.map { it.userId }
            ?.forEach {
                if (it != null) {
                    belrobexTvLocalDataSource.updateContactBlockedStatus(
                        it,
                        false
                    )
                }
            }

        // The deleted pass is separate from the blocked passes, so one contact can get both
        // updates; nothing here clears a deleted status.
        setOfContacts
            ?.filter {
                // The account status must equal "deleted" exactly, case included.
                it.accountStatus == "deleted"
            }
            ?.map {
                it.userId
            }
            ?.forEach {
                if (it != null) {
                    belrobexTvLocalDataSource.updateContactDeletedStatus(
                        it
                    )
                }
            }
    }

    /**
     * Queues a one-off WorkManager job for MeetingLogsUploadWorker with the call id and the log
     * folder path as input, then returns; the upload runs whenever WorkManager schedules it.
     */
    private fun uploadMeetingLogs(callId: String) {

        BelrobexTvApplication.appContext.apply {

            // File joins the child to filesDir, giving filesDir/log even with the leading slash;
            // only the absolute path string goes to the worker.
            val meetingLogDir =
                File(
                    BelrobexTvApplication.appContext.filesDir,
                    "/log"
                ).absolutePath

            val dataMap =
                mutableMapOf(
                    "callId"
                        to callId,
                    "meetingLogDir"
                        to meetingLogDir
                )

            // Both values are strings, so the worker reads them from its input Data with the keys
            // "callId" and "meetingLogDir".
            val compressData =
                Data.Builder()
                    .putAll(dataMap.toMap())
                    .build()

            val alterLogsRequest =
                OneTimeWorkRequest
                    .Builder(
                        MeetingLogsUploadWorker::class.java
                    )
                    .setInputData(
                        compressData
                    )
                    .build()

            // Inside apply, this is the application context, so WorkManager is looked up with it
            // and not with an activity.
            WorkManager.getInstance(
                this
            ).enqueue(
                alterLogsRequest
            )
        }
    }

    /**
     * Waits for the API call, but saving the participants is launched in the background, so
     * success is returned before they are stored and a failure while saving does not change the
     * result.
     */
    override suspend fun fetchOngoingCallParticipantsDetail(
        ongoingCallId: String
    ): TvResult<Unit> {

        val result =
            belrobexTvApiDataSource
                .getOnGoingCallsParticipantsDetails(
                    ongoingCallId
                )

        if (
            result.status == TvResult.Status.SUCCESS
        ) {

            BelrobexTvApplication.appContext
                .coroutineScope
                .launch(Dispatchers.IO) {

                    // Receives the whole API result together with the call id and this repository.
                    saveOngoingCallParticipants(
                        result,
                        ongoingCallId,
                        this@TvRepository
                    )
                }

            return TvResult.success(Unit)
        } else {

            return TvResult.error(
                result.message
                    .toString()
            )
        }
    }

    /**
     * Returns at once; the database clear, the preference clear and the log deletion then run in
     * that order on IO. The singleton is not reset here; clearInstance does that.
     */
    override fun clearData() {
        BelrobexTvApplication
            .appContext
            .coroutineScope
            .launch(Dispatchers.IO) {
                belrobexTvLocalDataSource
                    .clearDB()

                preferenceDataSource
                    .clearBelrobexTvPreferenceDataSource()

                Logger.deleteLog()
            }
    }


     /**
      * The recording flag is false when the response carries no data; the status write is launched
      * in the background, so success comes back before it is stored.
      */
     override suspend fun fetchOngoingCallRecordingDetail(callId: String): TvResult<Unit> {
         val response = belrobexTvApiDataSource.getOnGoingCallsDetails(callId)
         return when (response.status) {
             TvResult.Status.SUCCESS -> {
                 val data = response.data
                 val isRecording = (data != null && data.recording)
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

    /**
     * Replaces the stored ongoing calls with the server list and clears participant lists of calls
     * that ended.
     */
    override suspend fun fetchOngoingCallsList(): TvResult<Boolean> {
        val response = belrobexTvApiDataSource.getOnGoingCalls()
        return when (response.status) {
            TvResult.Status.SUCCESS -> {
                val calls = response.data?.data
                // first takes a single snapshot of the local flow, so calls stored after this
                // point are not in the comparison.
                val localCalls = belrobexTvLocalDataSource.getOngoingCalls().first()
                val localList = localCalls.map { it.key.meetingId }

                val newList = calls.toMeetingsEntity()

                // Calls stored locally that are no longer ongoing on the server
                val diffOld = localList.filter { oldId -> !newList.map { it.meetingId }.contains(oldId) }

                // Only calls that vanished lose their participants: local {A, B} and server {B, C}
                // clear A and keep B's list.
                diffOld.forEach { callid ->
                    belrobexTvLocalDataSource.clearParticipantsList(callid)
                }

                // The table is cleared before the insert, so rows absent from the server list are
                // gone after this step.
                belrobexTvLocalDataSource.clearOngoingCalls()

                belrobexTvLocalDataSource.insertOngoingCalls(newList)

                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    // This call takes two arguments, so it resolves to another
                    // fetchOngoingCallsList function, not to this member; it runs in the
                    // background on the new list.
                    fetchOngoingCallsList(newList, this@TvRepository)
                }

                // True when the server reported no ongoing calls.
                TvResult.success(calls.toMeetingsEntity().isEmpty())
            }

            else -> {
                // This error keeps the response code, unlike the contact and recording errors in
                // this class.
                TvResult.error(response.message.toString(), response.code)
            }
        }
    }

    /**
     * Not suspend and returns nothing: the request and the save both run in the background, and a
     * failed request is dropped without any result.
     */
    fun fetchScheduledCallParticipantsDetail(sessionId: String) {
        BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
            val response =
                belrobexTvApiDataSource.getScheduledCallParticipantsList(sessionId)
            when (response.status) {
                TvResult.Status.SUCCESS -> {
                    BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                        saveScheduledCallParticipants(response, sessionId, this@TvRepository)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Reads the scheduled-meetings flag that updateClientSync stores; when it is off, the stored
     * scheduled calls are cleared and success(true) is returned without a network call.
     */
    override suspend fun fetchScheduledCallsList(): TvResult<Boolean> {
        val meetingConfig = preferenceDataSource.getScheduledMeetingsConfig()
        val isEnabled = meetingConfig.first()
        if (!isEnabled) {
            belrobexTvLocalDataSource.clearScheduledCalls()

            return TvResult.success(true)
        } else {

            val response = belrobexTvApiDataSource.getNext24hrsScheduledCalls()
            val resultData = when (response.status) {
                TvResult.Status.SUCCESS -> {
                    // A SUCCESS response with null data returns early from the whole method.
                    val meetingData = response.data
                        ?: return TvResult.error(response.message.toString(), response.code)
                    // A SUCCESS response with null data is returned as an error.
                    val upcomingMeetings = meetingData.data
                    // With fewer than 5 meetings in the next 24 hours, the list is replaced by the
                    // next 5 scheduled calls instead: 3 in the window give the
                    // getNextScheduledCalls(5) list, 7 keep the 24-hour list.
                    val currentList = if (upcomingMeetings.size < 5) {
                        val nextResponse = belrobexTvApiDataSource.getNextScheduledCalls(5)
                        when (nextResponse.status) {
                            TvResult.Status.SUCCESS -> {
                                nextResponse.data?.data
                                    ?: return TvResult.error(nextResponse.message.toString(), nextResponse.code)
                            }

                            else -> {
                                return TvResult.error(nextResponse.message.toString(), nextResponse.code)
                            }
                        }
                    } else {
                        upcomingMeetings
                    }
                    currentList
                }
                else -> {
                    return TvResult.error(response.message.toString(), response.code)
                }

            }

            // Meetings are keyed by meetingId and recurringIndex together, since one recurring
            // meeting can hold several stored occurrences.
            val entityList = resultData.toMeetingsEntity()
            // Collect existing composite keys (meetingId, recurringIndex) from DB
            val existingKeys = belrobexTvLocalDataSource.getScheduledCalls().first().keys
                .map { Pair(it.meetingId, it.recurringIndex) }.toSet()
            // Collect composite keys from API response
            val incomingKeys = entityList
                .map { Pair(it.meetingId, it.recurringIndex) }.toSet()
            // Stale = exists in DB but not in API response
            val staleKeys = existingKeys - incomingKeys
            // Example: stored {(M1, 0), (M1, 1), (M2, 0)} and incoming {(M1, 1)} delete (M1, 0)
            // and (M2, 0).
            staleKeys.forEach { key ->
                belrobexTvLocalDataSource.deleteCallByKey(key.first, key.second)
            }
            // Clear participants for any stale meetings
            staleKeys.map { it.first }.toSet().forEach {
                // Participants are cleared per meetingId, each id once even if several of its
                // occurrences were stale.
                belrobexTvLocalDataSource.clearParticipantsList(it)
            }

            // Written with insertOngoingCalls, the same insert fetchOngoingCallsList uses.
            belrobexTvLocalDataSource.insertOngoingCalls(entityList)

            val ctx = BelrobexTvApplication.Companion.appContext

            ctx.coroutineScope.launch(Dispatchers.IO) {
                // Follow-up work on the new list runs in the background after the result is
                // returned.
                fetchScheduledCallsListA(entityList, this@TvRepository)
            }

            // True when the final list, after any fallback to the next 5, is empty.
            return TvResult.success(entityList.isEmpty())
        }
    }

    /**
     * On success a "deleted" status marks the contact deleted, and the name, phone and last-seen
     * time are then written in every success case, as nulls when the response has no data.
     */
    override suspend fun fetchUserDetails(userId: String, emailId: String?, arQuote: String?): TvResult<UserResponse.Data> {
        val responseData = belrobexTvApiDataSource.fetchUserDetails(userId)
        return when (responseData.status) {
            TvResult.Status.SUCCESS -> {
                val userDetails = responseData.data
                val userDetail = userDetails?.data
                if (userDetail?.status == "deleted") {
                    belrobexTvLocalDataSource.updateContactDeletedStatus(userId)
                }
                belrobexTvLocalDataSource.updateContactDetails(userId, userDetail?.username, userDetail?.phone, userDetail?.lastSeenTime)
                TvResult.success(userDetail)
            }
            else -> {
                TvResult.error(responseData.message.toString())
            }
        }
    }

    override suspend fun getAvCustomDomain(): String? {
        return preferenceDataSource.getAvCustomDomain()
    }

    /**
     * Reads locally first; on a miss, user details are fetched and inserted only if the row is
     * still absent after the call, which covers a row written while the request was in flight.
     * Success is returned even when nothing is found, with null data, and API errors are not
     * passed on.
     */
    override suspend fun getContactByUserId(userId: String): TvResult<ContactData> {
        if (belrobexTvLocalDataSource.getContactByUserId(userId) == null) {
            val userDetails = fetchUserDetails(userId, null, null)
            userDetails.data?.let { userData ->
                // Double-check: only insert if still not in DB after API call
                if (userDetails.status == TvResult.Status.SUCCESS) {
                    if (belrobexTvLocalDataSource.getContactByUserId(userId) == null) {
                        belrobexTvLocalDataSource.insertContact(userData.toContactEntity())
                    }
                }
            }
        }
        val contactEntity = belrobexTvLocalDataSource.getContactByUserId(userId)
        return TvResult.success(contactEntity?.toContactDomain())
    }

    /**
     * A null emission from the local contacts flow becomes an empty list before mapping.
     */
    override fun getContacts() = flow {
        emitAll(belrobexTvLocalDataSource.contacts.map { it.orEmpty().toContactDomain() })
    }

    override fun getMeetingLogsList() = flow {
        emitAll(belrobexTvLocalDataSource.getMeetingLogs().map { logs -> logs.map { it.toLogDomainEntity() } })
    }

    /**
     * Needs the next token saved by getScheduledMeetings or an earlier page; the page is added
     * without deleting anything, and both tokens are then overwritten, so a null nextToken ends
     * paging and the next call returns the "next token is empty" error.
     */
    override suspend fun getMoreScheduledMeetings(): TvResult<Boolean> {
        val nextToken =
            preferenceDataSource.getScheduledNextToken() ?: return TvResult.error("next token is empty")
        val response = belrobexTvApiDataSource.getMoreScheduledMeetings(nextToken)
        if (response.status == TvResult.Status.SUCCESS) {
            // The cast makes the data's type explicit; the list and both tokens are read from it.
            val authResponse = response.data as MeetingsResponse?
            val scheduledCallsList = authResponse?.data.toScheduledCallsEntity()
            belrobexTvLocalDataSource.insertScheduledMeetingsList(scheduledCallsList)
            preferenceDataSource.updateScheduledNextToken(authResponse?.nextToken)
            preferenceDataSource.updateScheduledSyncToken(authResponse?.syncToken)

            BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                // The participants of the new page are synced in the background after the result
                // is returned.
                syncScheduledMeetingParticipants(scheduledCallsList, this@TvRepository)
            }

            return TvResult.success(scheduledCallsList.isEmpty())
        }

        return TvResult.error(response.message.toString())
    }

    /**
     * logId is used as the call id for the upload; the upload is queued only when the stored log
     * has a file path, and success(true) is returned either way. A missing log gives an error with
     * an empty message.
     */
    override suspend fun getMeetingLogs(logId: String): TvResult<Boolean> {
        val response =
            belrobexTvLocalDataSource.getMeetingLogsById(logId) ?: return TvResult.error("")
        if (response.toLogDomainEntity().filePath != null) {
            this.uploadMeetingLogs(logId)
        }
        return TvResult.success(true)
    }

    /**
     * Adds the next page of recordings; only the next token is updated here, the sync token stays
     * as getRecordings left it.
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
     * combine emits once both flows have emitted, then again whenever either emits, building each
     * value with OngoingCallParticipantsLambda.
     */
    override fun getOngoingCallParticipants(callId: String) = flow {
        emitAll(
            combine(
                belrobexTvLocalDataSource.getParticipantsData(callId),
                belrobexTvLocalDataSource.getParticipantsCount(callId),
                OngoingCallParticipantsLambda()::invoke
            )
        )
    }


    /**
     * toBoolean is true only for the text "true" in any case, so a stored null becomes "null" and
     * reads as false.
     */
    override suspend fun getIsDebugEnabled(): Boolean =
        preferenceDataSource.getIsDebugEnabled().toString().toBoolean()

    override fun getLatestTvAppVersion() = preferenceDataSource.getLatestTvAppVersion()


    override fun getForceUpdateTvAppVersion() = preferenceDataSource.getForceUpdateTvAppVersion()

    override fun getOngoingCallsList() = flow {
        emitAll(belrobexTvLocalDataSource.getOngoingCalls().map { it.toOngoingCallsDomainEntity() })
    }

    override suspend fun getProfilePictureDomain() : String? {
        return preferenceDataSource.getProfilePictureDomain()
    }

    override fun getProfilePictureLmTime() = preferenceDataSource.getProfilePictureLmTime()

    override fun getRecentCalls() = flow {
        emitAll(
            belrobexTvLocalDataSource
                .recentCalls
                .map { it.toCallsDomain() }
        )
    }

    /**
     * nextToken is read before the request, so the check below uses the token saved before this
     * sync.
     */
    override suspend fun getRecordings() : TvResult<Boolean> {
        val syncToken = preferenceDataSource.getRecordingsSyncToken()
        val nextToken = preferenceDataSource.getRecordingsNextToken()
        val response = belrobexTvApiDataSource.syncRecordings(syncToken)
        if (response.status == TvResult.Status.SUCCESS) {
            val recordingsResponse = response.data
            val recordings = recordingsResponse?.data.toRecordingsEntity()
            // Recordings the server lists as deleted are removed before the new batch is written.
            if (!recordingsResponse?.deleted.isNullOrEmpty()) {
                belrobexTvLocalDataSource.deleteListOfRecordings(recordingsResponse?.deleted ?: emptyList())
            }
            // A batch of 99 or more replaces the stored recordings
            if (recordings.size >= 99) {
                belrobexTvLocalDataSource.clearRecordingsList()
            }
            // The next token is replaced only for a large batch or when none was saved: saved "n1"
            // with a batch of 40 keeps "n1", while a batch of 120 takes the response's token.
            if ((recordings.size >= 99) || (nextToken == null)) {
                preferenceDataSource.updateRecordingsNextToken(recordingsResponse?.nextToken)
            }
            // The sync token is replaced on every success, with null when the response has none.
            preferenceDataSource.updateRecordingsSyncToken(recordingsResponse?.syncToken)
            belrobexTvLocalDataSource.insertRecordingsList(recordings)
            return TvResult.success(recordings.isEmpty())
        } else {
            return TvResult.error(response.message.toString())
        }
    }

    /**
     * Each pair of participants and count is wrapped in a success result, so this flow never emits
     * an error.
     */
    override fun getScheduledCallParticipants(sessionKey: String) = flow {
        val participants = belrobexTvLocalDataSource.getInvitedParticipantsData(sessionKey)
        val participantsCount = belrobexTvLocalDataSource.getInvitedParticipantsCount(sessionKey)
        emitAll(combine(participants, participantsCount) { participantsData, count ->
            TvResult.success(participantsData to count)
        })
    }

    override fun getScheduledCallsList() = flow {
        emitAll(belrobexTvLocalDataSource.getScheduledCalls().map { it.toScheduledCallsDomainEntity() })
    }

    /**
     * Returns the flag as a flow; fetchScheduledCallsList reads one value from it with first.
     */
    override suspend fun getScheduledMeetingConfig() = preferenceDataSource.getScheduledMeetingsConfig()

    /**
     * Joins a meeting given its meeting ID using the BelrobexTvAPIDataSource.
     *
     * @param meetingId The ID of the meeting to be joined.
     * @return A TvResult containing a RtcpData entity representing the joined meeting.
     */
    override suspend fun joinMeeting(meetingId: String): TvResult<RtcpData> {
        val result: TvResult<JoinResponse> = belrobexTvApiDataSource.joinMeeting(meetingId)
        val resultData = if (result.status == TvResult.Status.SUCCESS) {
            // A success with no data gives a success result holding null.
            val data = result.data?.toMeetingsEntity(meetingId)
            TvResult.success(data)
        } else {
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
        // A null sync token is passed, so each call is a full sync; the token saved at the end of
        // this branch is not read here.
        val result = belrobexTvApiDataSource.syncScheduledMeetings(null)
        return when(result.status) {
            TvResult.Status.SUCCESS -> {
                val data = result.data?.data.toScheduledCallsEntity()
                val localList = belrobexTvLocalDataSource.getScheduledMeetingsList().first()
                val localSet = localList.keys.map { it.meetingId to it.recurringIndex }.toSet()
                val apiSet = data.map { it.meetingId to it.recurringIndex }.toSet()
                // Example: local {(M1, 0), (M2, 0)} and server {(M2, 0), (M3, 0)} delete (M1, 0).
                val meetingsToDelete = localSet subtract apiSet
                for ((meetingId, recurringIndex) in meetingsToDelete) belrobexTvLocalDataSource.deleteScheduledMeetingByKey(
                    meetingId, recurringIndex
                )
                if (result.data?.deleted?.isNotEmpty() == true) belrobexTvLocalDataSource.deleteListOfScheduledMeetings(result.data!!.deleted)
                // The clear comes after the deletions and before the insert, so a batch of 120
                // empties the table and then inserts all 120.
                if (data.size >= 99) belrobexTvLocalDataSource.clearScheduledMeetingList()
                belrobexTvLocalDataSource.insertScheduledMeetingsList(data)
                preferenceDataSource.updateScheduledNextToken(result.data?.nextToken)
                preferenceDataSource.updateScheduledSyncToken(result.data?.syncToken)
                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    // ScheduledMeetingsInviteeRefresh is built with the new list and this
                    // repository and invoked in the background.
                    ScheduledMeetingsInviteeRefresh(data, this@TvRepository)()
                }
                TvResult.success(data.isEmpty())
            }

            else -> {
                TvResult.error(result.message.toString())
            }
        }
    }

    override suspend fun observeScheduledMeetingList(): Flow<List<ScheduledMeeting>> {
        return flow {
            emitAll(belrobexTvLocalDataSource.getScheduledMeetingsList().map { it.toScheduledMeetingsDomainEntity() })
        }
    }

    override suspend fun getServerDifferTime(): Flow<Long?> {
        return preferenceDataSource.getServerDifferTime()
    }

    override suspend fun observeRecordingsList(): Flow<List<Recordings>> {
        return flow {
            emitAll(belrobexTvLocalDataSource.getRecordingsList().map { it.toRecordingsDomainEntity() })
        }
    }

    override suspend fun getWmsDomain(): String? {
        return preferenceDataSource.getWmsDomain()
    }

    override suspend fun getWmsSubDomain(): String? {
        return preferenceDataSource.getWmsSubDomain()
    }

    /**
     * tag is stored as meetingId and, with ".txt" added, as filePath ("abc" gives "abc.txt"); log
     * becomes the title and source the startTime. getMeetingLogs later checks that file path
     * before uploading.
     */
    override suspend fun insertLog(
        tag: String, log: String, source: String
    ): TvResult<Unit> {
        belrobexTvLocalDataSource.insertMeetingLogs(
            MeetingLogsEntity(
                meetingId = tag, title = log, startTime = source, filePath = tag + ".txt"
            )
        )
        return TvResult.success(Unit)
    }

    /**
     * Dispatches on opr, compared case-sensitively, and returns at once; each branch launches its
     * own coroutines with no order between them, and an unknown opr does nothing.
     */
    override fun onWMSMessage(opr: String, wmsMessage: JSONObject, flag: Boolean) {
        if (opr.equals("started")) {
            // Gson parses on the caller's thread before any launch, so a JsonSyntaxException from
            // malformed JSON reaches the caller of onWMSMessage.
            val meetingStarted =
                Gson().fromJson(
                    wmsMessage.toString(),
                    HandleMeetingStartWmsMessage::class.java
                ) as HandleMeetingStartWmsMessage

            // The two start handlers run as separate coroutines, so neither waits for the other.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                OnWmsMessageStartLambda(meetingStarted, this@TvRepository)()
            }
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                OnWmsMessageStartedMeetingLambda(meetingStarted, this@TvRepository)()
            }
        } else if (opr.equals("ended")) {
            val meetingEnded =
                Gson().fromJson(
                    wmsMessage.toString(),
                    HandleMeetingEndWmsMessage::class.java
                ) as HandleMeetingEndWmsMessage

            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                OnWmsMessageEndLambda(meetingEnded, this@TvRepository)()
            }
        } else if (opr.equals("scheduled") || opr.equals("deleted")) {
            // A scheduled or deleted event refreshes ongoing calls, scheduled calls and scheduled
            // meetings as three parallel child coroutines of one parent.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    OnWmsMessageFetchOngoingCallsLambda(this@TvRepository)()
                }
                launch(Dispatchers.IO) {
                    OnWmsMessageFetchScheduledCallsLambda(this@TvRepository)()
                }
                launch(Dispatchers.IO) {
                    OnWmsMessageGetScheduledMeetingsLambda(this@TvRepository)()
                }
            }
        } else if (opr.equals("updated")) {
            // An updated event does the same three refreshes through their own helpers and also
            // hands the raw message to the branding update.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    wmsOngoingCallsFetch5()
                }
                launch(Dispatchers.IO) {
                    wmsScheduledCallsFetch5()
                }
                launch(Dispatchers.IO) {
                    wmsScheduledMeetingsFetch5()
                }
                launch(Dispatchers.IO) {
                    wmsBrandingUpdate5(wmsMessage)
                }
            }
        } else if (opr.equals("removed")) {
            // A removed event refreshes only ongoing and scheduled calls.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    wmsOngoingCallsFetch6()
                }
                launch(Dispatchers.IO) {
                    wmsScheduledCallsFetch6()
                }
            }
        } else if (opr.equals("cancelled")) {
            // A cancelled event refreshes only scheduled calls and scheduled meetings.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    wmsScheduledCallsFetch7()
                }
                launch(Dispatchers.IO) {
                    wmsScheduledMeetingsFetch7()
                }
            }
        } else if (opr.equals("recording_processed") || opr.equals("recording_deleted")) {
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    wmsRecordingsFetch8()
                }
            }
        } else if (opr.equals("USER_DP_UPDATE") || opr.equals(
                "USER_DP_REMOVE"
            )
        ) {
            // optString gives an empty string when user_id is missing, so such messages start no
            // update.
            val userId = wmsMessage.optString("user_id")
            if (userId.isNotEmpty()) {
                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    wmsUserProfileUpdate9(userId)
                }
            }
        } else if (opr.equals("USER_DISPLAY_NAME_UPDATE")) {
            // Both wmsid and dname must be present and non-empty before the name update is
            // launched.
            val wmsId = wmsMessage.optString("wmsid")
            val displayName = wmsMessage.optString("dname")
            if (wmsId.isNotEmpty() && displayName.isNotEmpty()) {
                BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                    OnWmsMessageUpdateUserNameLambda(wmsId, displayName)()
                }
            }
        } else if (opr.equals(WMSOperation.CALL_REQUESTED.value)) {
            // Parsed on the caller's thread; the incoming-call handler then gets builder.context,
            // the Application given to Builder.
            val callRequestedMessage =
                Gson().fromJson(
                    wmsMessage.toString(),
                    CallRequestedMessage::class.java
                ) as CallRequestedMessage?
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                DirectCallWrapper.onIncomingCallReceived(
                    builder.context,
                    callRequestedMessage!!
                )
            }
        } else if (opr.equals(WMSOperation.CALL_CANCELED.value) || opr.equals(
                WMSOperation.CALL_MISSED.value
            ) || opr.equals(WMSOperation.CALL_ANSWERED.value)
        ) {
            // Call signalling is handled on the caller's thread before the calls sync is launched.
            DirectCallWrapper.processCallSignallingMessages(wmsMessage)
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    OnWmsMessageSyncCallsLambda(this@TvRepository)()
                }
            }
        } else if (opr.equals(WMSOperation.CALL_END.value) || opr.equals(WMSOperation.CALL_DECLINED.value) || opr.equals(
                WMSOperation.CALL_HISTORY_DELETED.value
            ) || opr.equals(WMSOperation.CLEAR_ALL_CALL_HISTORY.value) || opr.equals(WMSOperation.CALL_RECEIVED.value)
        ) {
            // These call events sync the calls history through the retrying handler.
            BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    OnWmsMessageSyncCallsRetryLambda(this@TvRepository)()
                }
            }
        }
    }

    /**
     * Sends nothing unless the stored TV app debug logs flag is true; a false or null flag returns
     * success without a request.
     */
    override suspend fun punchMobileAckLogs(jsonObject: JSONObject): TvResult<Unit> {
        val tvAppDebugLogsConfig = preferenceDataSource.getTvAppDebugLogsConfig()
        if (tvAppDebugLogsConfig != true) {
            return TvResult.success(Unit)
        }

        return belrobexTvApiDataSource.punchMobileAckLogs(jsonObject)
    }

    override suspend fun startMeeting(meetingId: String, passcode: Int?): TvResult<RtcpData> {
        val response = belrobexTvApiDataSource.startMeeting(meetingId, passcode)
        return when (response.status) {
            TvResult.Status.SUCCESS -> {
                // If the data is not a StartMeetingResponse, the cast gives null and a success
                // result holding null is returned.
                val meetingResponse = (response.data as? StartMeetingResponse)?.run {
                    toMeetingsEntity(meetingId)
                }
                TvResult.success(meetingResponse)
            }

            else -> TvResult.error(response.message.toString())
        }
    }

    /**
     * Syncs the whole calls history, as a new call event does.
     */
    suspend fun fetchCallsList(): TvResult<Boolean> = syncCalls(CallUiState.CallGroupType.ALL.key)

    /**
     * The stored difference between device and server clocks, null until the socket reported it.
     */
    suspend fun getServerTimeDiffs(): TvResult<Long?> = TvResult.success(getServerDifferTime().first())

    /**
     * Deleted ids are removed first; an empty page then clears the whole calls table before the
     * (empty) insert. A response with no calls and deleted ids [x] deletes x and then clears
     * everything.
     */
    override suspend fun syncCalls(mincId: String, authToken: Long, keepSynchronized: Boolean): TvResult<Boolean> {
        // Only the list id, call status and size are passed; the other parameters keep their defaults
        val tvResult = belrobexTvApiDataSource.getCalls(
            zuid = mincId,
            userid = "completed",
            limit = authToken
        )
        return when (tvResult.status) {
            TvResult.Status.SUCCESS -> {
                val callsData = (tvResult.data as? CallsResponse)?.data
                val callsEntityList = callsData.toCallsEntity()
                (tvResult.data as? CallsResponse)?.deletedCallIds?.let {
                    if (it.isNotEmpty()) belrobexTvLocalDataSource.deleteListOfCallsByIds(it)
                }
                // Clearing happens only when the mapped page is empty, so a non-empty page is
                // merged into the stored history.
                if (callsEntityList.isEmpty()) {
                    belrobexTvLocalDataSource.clearCalls()
                }
                belrobexTvLocalDataSource.insertCalls(callsEntityList)
                // The Boolean is null when the response has no data list.
                TvResult.success(callsData?.isEmpty())
            }

            else -> TvResult.error(tvResult.message.toString())
        }
    }

    /**
     * Every JSON object in the list is applied in order, so later entries overwrite preferences
     * set by earlier ones; a null or empty list returns success with nothing changed.
     */
    override suspend fun updateClientSync(attemp: Int): TvResult<Unit> {
        val response: TvResult<ArrayList<JsonObject>> =
            belrobexTvApiDataSource.getClientSyncData()
        if (response.status === TvResult.Status.SUCCESS) {
            val result = response.data
            if (result != null) {
                val jsonList: ArrayList<JsonObject> =
                    result
                for (json in jsonList) {
                    val objString: JsonObject =
                        json.get("objString").asJsonObject

                    val wmsDomainObj: JsonObject? =
                        objString.get("wms_domain")?.asJsonObject
                    val userStatesObj: JsonObject? =
                        objString.get("user_states")?.asJsonObject

                    // AV custom domain
                    val avDomain: String? =
                        objString.get("av_custom_domain")
                            ?.asString

                    // Profile picture domain
                    val proPicDomain: String? =
                        objString.get("profilepicture_domain")
                            ?.asString

                    // Feature Configurations
                    val featuers: JsonObject? =
                        objString.get("featuers")
                            ?.asJsonObject

                    // Scheduled Meetings
                    val scheduledMeetingEnabled: Boolean =
                        featuers?.get("scheduled_meetings")
                            ?.asBoolean ?: true

                    // Debug Logs
                    val debugLogsEnabled: Boolean =
                        featuers?.get("debug_logging")
                            ?.asBoolean ?: false

                    // TV App Debug Logs
                    val tvAppDebugLogsEnabled: Boolean =
                        featuers?.get("tv_app_debug_logs")
                            ?.asBoolean ?: false

                    // Force Update
                    val config: JsonObject? =
                        objString.get("config")
                            ?.asJsonObject

                    val forceUpdateEnabled: Boolean =
                        config?.get("tv_force_update")
                            ?.asBoolean ?: true

                    val currentAppVersionCode = getCurrentAppVersionCode()

                    // Latest TV App Version
                    val latestTvVer: Long? =
                        if (config != null) {
                            // A missing key gives null through the safe call, while a value that
                            // cannot be read as a Long falls back to the app's own version code.
                            try {
                                config.get("latest_tv_app_version")?.asLong
                            } catch (e: Exception) {
                                currentAppVersionCode
                            }
                        } else null

                    // Force Update TV App Version
                    val forceUpdTvVer: Long? =
                        if (config != null) {
                            try {
                                config.get("force_update_tv_app_version")?.asLong
                            } catch (e: Exception) {
                                currentAppVersionCode
                            }
                        } else null

                    val wmsDomain = wmsDomainObj?.get("domain")?.asString
                    val wmsSubDomain = wmsDomainObj?.get("subdomain")?.asString

                    // Profile Picture Last Modified Time
                    val profilePicLmTime = userStatesObj?.get("profile_picture_lmtime")?.asLong

                    // A missing last-modified time is stored as -1L.
                    preferenceDataSource.updateProfilePictureLmTime(profilePicLmTime ?: -1L)

                    preferenceDataSource.updateWmsDomain(wmsDomain)
                    preferenceDataSource.updateWmsSubDomain(wmsSubDomain)

                    // Feature Config Updates
                    preferenceDataSource.updateScheduledMeetingsConfig(scheduledMeetingEnabled)
                    preferenceDataSource.updateIsDebugEnabled(debugLogsEnabled)
                    preferenceDataSource.updateTvAppDebugLogsConfig(tvAppDebugLogsEnabled)
                    preferenceDataSource.updateIsForceUpdate(forceUpdateEnabled)

                    // Config Version Updates
                    preferenceDataSource.updateProfilePictureDomain(proPicDomain)
                    preferenceDataSource.updateAvCustomDomain(avDomain)
                    preferenceDataSource.updateLatestTvAppVersion(latestTvVer)
                    preferenceDataSource.updateForceUpdateTvAppVersion(forceUpdTvVer)
                }
                return TvResult.success(Unit)
            } else {
                return TvResult.success(Unit)
            }
        } else if (response.code != null && response.code == 401 && attemp < 3) {
            BelrobexWebSocketConnectionHandler.authenticator
                .checkAndLogOut()
            return updateClientSync(attemp + 1)
        }
        // Reached for every non-success response that is not retried on the 401 path.
        return TvResult.error(response.message.toString(), response.code)
    }

    /**
     * Stores the device-to-server clock difference; getServerDifferTime returns it as a flow.
     */
    override suspend fun updatesServerDifferTime(serverDifferTime: Long?) {
        preferenceDataSource.updatesServerDifferTime(serverDifferTime)
    }

    override suspend fun updatesServerTime(serverTime: Long?) {
        preferenceDataSource.updatesServerTime(serverTime)
    }

    override suspend fun updatesSessionId(sessionId: String?) {
        preferenceDataSource.updatesSessionId(sessionId)
    }

    /**
     * The consent screen's view of a meeting: its host, title, and whether the meeting asks for
     * video on and the microphone unmuted on entry.
     */
    suspend fun getMeetingDetails(meetingId: String): TvResult<MeetingConsentDetails> {
        // Returns an error when the response has no data; audio is on unless mute_upon_entry is
        // exactly "on", and video is on only when turn_on_video is exactly "on".
        val result = belrobexTvApiDataSource.getScheduledCallInviteeDetail(meetingId)
        val data = result.data?.data ?: return TvResult.error(result.message.toString())
        return TvResult.success(MeetingConsentDetails(data.host.name, data.title,
            data.preferences.mute_upon_entry != "on", data.preferences.turn_on_video == "on"))
    }

    /**
     * A scheduled meeting's state: its conference key and host id are present only while the
     * meeting is live.
     */
    suspend fun checkScheduledMeetingStatus(meetingId: String, recurringIndex: Int?): TvResult<ScheduledMeetingStatus> {
        // start_time is parsed with toLongOrNull, so "12345" gives 12345 and any non-numeric text
        // gives null; the conference id and host id are kept only while is_active is true.
        val result = belrobexTvApiDataSource.getOnGoingCallsDetails(meetingId)
        val data = result.data ?: return TvResult.error(result.message.toString())
        return TvResult.success(ScheduledMeetingStatus(data.meetingId, data.title, data.start_time?.toLongOrNull(),
            data.conferenceId.takeIf { data.is_active }, data.host?.id.takeIf { data.is_active }))
    }

    companion object {

        /**
         * Set by Builder.build and cleared by clearInstance; instance() reads it.
         */
        private var instance: TvRepository? = null

        /**
         * The next build creates a new repository and runs init again; callers still holding the
         * old instance keep using it.
         */
        fun clearInstance() {
            instance = null
        }

        /**
         * Throws IllegalStateException until Builder.build has run at least once since start or
         * since the last clearInstance.
         */
        fun instance(): TvRepository =
            instance ?: throw IllegalStateException("TvRepository is not initialized yet")
    }
}

/** What the consent screen shows of a meeting before it is joined. */
data class MeetingConsentDetails(val hostName: String?, val subject: String?, val isAudioOn: Boolean?, val isVideoOn: Boolean?)

/** A scheduled meeting; confKey and rtcpUserId are set once its host has started it. */
data class ScheduledMeetingStatus(val nrsId: String?, val subj: String?, val startTime: Long?, val confKey: String?, val rtcpUserId: String?)
