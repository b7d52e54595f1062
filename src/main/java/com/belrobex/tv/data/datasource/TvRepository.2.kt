/*
 * Keeps the local contact store in step with the server by paging through contact API results,
 * storing each page and mirroring blocked and deleted flags. Page and sync tokens are saved in
 * preferences so an interrupted sync can resume. fetchContacts picks a full or incremental run
 * from those stored tokens, and both runs recurse on each returned page token until none remains,
 * then save the new sync token and clear the page token. Call-participant updates, the database
 * wipe and log deletion run on the application's IO coroutine scope, and each construction
 * registers itself as the instance returned by instance().
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.datasource.remote.MeetingLogsUploadWorker
import com.belrobex.tv.data.datasource.remote.response.ContactsV3Response
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.util.Logger
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TvRepository : BaseTvRepository {
    private lateinit var belrobexTvLocalDataSource: BelrobexTvLocalDataSource
    private lateinit var belrobexTvApiDataSource: BelrobexTvAPIDataSource
    private lateinit var preferenceDataSource: BelrobexTvPreferenceDataSource

    /**
     * The preference source reads BelrobexTvApplication.appContext here, so the application
     * context must be available before the repository is constructed.
     */
    init {
        belrobexTvLocalDataSource = BelrobexTvLocalDataSource()
        belrobexTvApiDataSource = BelrobexTvAPIDataSource()
        preferenceDataSource = BelrobexTvPreferenceDataSource(BelrobexTvApplication.appContext)
    }

    override suspend fun fetchContacts(): TvResult<Boolean> {
        val lastSyncToken = preferenceDataSource.getContactsSyncToken()
        val nextToken = preferenceDataSource.getContactsNextToken()

        // Without a sync token the full list is (re)fetched, resuming from a saved page token if any
        return when {
            nextToken != null && lastSyncToken == null -> fetchAllContacts(nextToken)
            lastSyncToken == null -> fetchAllContacts()
            // With a sync token, a stored page token resumes an interrupted incremental run:
            // syncToken "s1" with nextToken "p2" requests page p2 of the changes since s1.
            nextToken != null -> fetchContactsIncremental(lastSyncToken, nextToken)
            else -> fetchContactsIncremental(lastSyncToken, null)
        }
    }

    /**
     * Only the last page reaches the success result, because every earlier page returns the
     * recursive call's result directly. If a later page fails, that error is returned, but the
     * pages already inserted stay in the store and the saved page token marks where to resume.
     */
    private suspend fun fetchAllContacts(
        nextToken: String? = null
    ): TvResult<Boolean> {

        return when (
            val result =
                belrobexTvApiDataSource.getContactsV2(nextToken)
        ) {

            is TvResult.Success -> {

                val data = result.data

                val contacts =
                    data.setOfContacts
                        ?.toContactArrayList()

                // A null or empty page skips the insert, but its statuses are still processed and
                // its tokens still followed.
                if (!contacts.isNullOrEmpty()) {
                    belrobexTvLocalDataSource.insertAll(contacts)
                }

                processContactStatuses(data.setOfContacts)

                if (!data.nextToken.isNullOrEmpty()) {
                    // The page token is saved before recursing so a crash or error on the next
                    // page can resume from it rather than from the start.
                    preferenceDataSource.setContactsNextToken(
                        data.nextToken
                    )

                    return fetchAllContacts(
                        data.nextToken
                    )
                } else {
                    // A missing sync token keeps whatever sync token was stored before, so
                    // fetchContacts stays in full mode if none was ever stored.
                    data.syncToken?.let {
                        preferenceDataSource.setContactsSyncToken(
                            it
                        )
                    }

                    // The complete flag is set and the page token cleared only after the final
                    // page, so the next fetchContacts with a saved sync token goes incremental.
                    preferenceDataSource.setIsCompleteContactsApiFetched()
                    preferenceDataSource.setContactsNextToken(null)
                }

                TvResult.success(true)
            }

            is TvResult.Error ->
                TvResult.error(result.message)

            else ->
                TvResult.error("Something went wrong")
        }
    }

    /**
     * Mirrors fetchAllContacts page by page, but sends the same lastSyncToken with every page
     * request and never sets the complete flag.
     */
    private suspend fun fetchContactsIncremental(
        lastSyncToken: String,
        nextToken: String?
    ): TvResult<Boolean> {

        return when (
            val result =
                belrobexTvApiDataSource.getContactsFromSyncToken(
                    action = CONTACT_ACTION_TYPE,
                    limit = CONTACT_LIMIT,
                    nextToken = nextToken,
                    syncToken = lastSyncToken
                )
        ) {

            is TvResult.Success -> {

                val data = result.data

                val contacts =
                    data.setOfContacts
                        ?.toContactArrayList()

                if (!contacts.isNullOrEmpty()) {
                    belrobexTvLocalDataSource.insertAll(contacts)
                }

                processContactStatuses(data.setOfContacts)

                if (!data.nextToken.isNullOrEmpty()) {
                    preferenceDataSource.setContactsNextToken(
                        data.nextToken
                    )

                    return fetchContactsIncremental(
                        lastSyncToken,
                        data.nextToken
                    )
                } else {
                    data.syncToken?.let {
                        preferenceDataSource.setContactsSyncToken(
                            it
                        )
                    }
                    // Clearing the page token stops the next fetchContacts from resuming this run.
                    preferenceDataSource.setContactsNextToken(null)
                }

                TvResult.success(true)
            }

            is TvResult.Error ->
                TvResult.error(result.message)

            else ->
                TvResult.error("Something went wrong")
        }
    }

    // Mirrors the blocked and deleted flags from the server into the local contact store
    private suspend fun processContactStatuses(
        setOfContacts: List<ContactsV3Response.Contact>?
    ) {

        // Contacts whose blocked value is null match neither this pass nor the next one, so their
        // stored status is left unchanged.
        setOfContacts
            ?.filter { it.blocked == true }
            ?.map { it.userId }
            ?.forEach {
                // Contacts without a userId are skipped in every pass.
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

        setOfContacts
            ?.filter {
                // Only the exact string "deleted" marks a contact as deleted, and a contact can
                // also be caught by one of the blocked passes.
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
     * Passes the call id and the absolute path of the "log" folder under filesDir to a
     * MeetingLogsUploadWorker as input data. Enqueuing returns at once, and WorkManager decides
     * when the work actually runs.
     */
    private fun uploadMeetingLogs(callId: String) {

        BelrobexTvApplication.appContext.apply {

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

            WorkManager.getInstance(
                this
            ).enqueue(
                alterLogsRequest
            )
        }
    }

    /**
     * Success is returned as soon as the API call succeeds. The participant update runs later on
     * the application scope, so its completion and any failure in it never reach the caller.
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

                    updateOngoingCallParticipants(
                        result,
                        ongoingCallId,
                        this@TvRepository
                    )
                }

            return TvResult.success(Unit)
        } else {

            // A null message becomes the text "null" through toString.
            return TvResult.error(
                result.message
                    .toString()
            )
        }
    }

    /**
     * Init blocks run in declaration order, so the instance is published only after the data
     * sources above exist. Each new TvRepository replaces the previous one.
     */
    init {
        instance = this
    }

    companion object {

        private var instance: TvRepository? = null

        /**
         * Throws if no repository has been constructed yet or clearInstance has run since.
         */
        fun instance(): TvRepository {
            return instance
                ?: throw IllegalStateException(
                    "TvRepository is not initialized yet"
                )
        }

        fun clearInstance() {
            instance = null
        }
    }

    /**
     * Returns before anything is cleared. Inside the coroutine the database, then preferences,
     * then the log are cleared in order, and a failure in one step stops the later ones.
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
}
