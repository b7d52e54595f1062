/*
 * Gives the TV app one access point for scheduled calls and contacts, combining the remote API,
 * the local database and stored preferences. A single shared instance is made through
 * Builder.build and later read with instance(), which throws until build has run.
 * fetchScheduledCallsList checks a preference flag, fetches upcoming calls, brings the local call
 * table in line with the response and starts a background detail update. getContactByUserId
 * answers from the local database and on a miss fills it through fetchUserDetails, which also
 * writes fetched fields back to the stored contact.
 */
package com.belrobex.tv.data.datasource

import android.app.Application
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.datasource.remote.response.UserResponse
import com.belrobex.tv.data.mappers.toContactDomain
import com.belrobex.tv.data.mappers.toContactEntity
import com.belrobex.tv.data.mappers.toMeetingsEntity
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.ContactData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TvRepository private constructor(builder: Builder) : BaseTvRepository {
    private val belrobexTvApiDataSource: BelrobexTvAPIDataSource
    private val belrobexTvLocalDataSource: BelrobexTvLocalDataSource
    val builder: Builder
    private val preferenceDataSource: BelrobexTvPreferenceDataSource

    init {
        // The preference and local sources are built from the builder's Application context, so
        // they share its lifetime.
        belrobexTvApiDataSource = BelrobexTvAPIDataSource.instance()
        preferenceDataSource = BelrobexTvPreferenceDataSource.instance(builder.context)
        belrobexTvLocalDataSource = BelrobexTvLocalDataSource.instance(builder.context)
        this.builder = builder
    }

    class Builder(var context: Application) {

        /**
         * If an instance already exists it is returned as is, and this builder's context is not
         * used.
         */
        fun build(): TvRepository = instance ?: run {
            val manager: TvRepository = TvRepository(this)

            instance = manager

            manager
        }

    }

    override suspend fun fetchScheduledCallsList(): TvResult<Boolean> {
        val meetingConfig = preferenceDataSource.getScheduledMeetingsConfig()
        val isEnabled = meetingConfig.first()
        // When the flag is off, cached calls are cleared and success(true) is returned with no
        // network request.
        if (!isEnabled) {
            belrobexTvLocalDataSource.clearScheduledCalls()

            return TvResult.success(true)
        } else {

            val response = belrobexTvApiDataSource.getNext24hrsScheduledCalls()
            val resultData = when (response.status) {
                TvResult.Status.SUCCESS -> {
                    // A SUCCESS response with no data is reported as an error that carries the
                    // response's message and code.
                    val meetingData = response.data
                        ?: return TvResult.error(response.message.toString(), response.code)
                    // A SUCCESS response with null data is returned as an error.
                    val upcomingMeetings = meetingData.data
                    // Example: if the 24-hour call returns 3 meetings, the list from
                    // getNextScheduledCalls(5) replaces them, and if it fails, an error is
                    // returned. With 5 or more meetings, the 24-hour list is kept.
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
                    // Any status other than SUCCESS ends the sync before the database is touched.
                    return TvResult.error(response.message.toString(), response.code)
                }

            }

            val entityList = resultData.toMeetingsEntity()
            // Collect existing composite keys (meetingId, recurringIndex) from DB
            val existingKeys = belrobexTvLocalDataSource.getScheduledCalls().first().keys
                .map { Pair(it.meetingId, it.recurringIndex) }.toSet()
            // Collect composite keys from API response
            val incomingKeys = entityList
                .map { Pair(it.meetingId, it.recurringIndex) }.toSet()
            // Stale = exists in DB but not in API response
            val staleKeys = existingKeys - incomingKeys
            // Example: the database holds (A,0), (A,1) and (B,0) and the response has only (A,0).
            // Rows (A,1) and (B,0) are deleted, and participants are then cleared for both A and
            // B, even though A is still in the response.
            staleKeys.forEach { key ->
                belrobexTvLocalDataSource.deleteCallByKey(key.first, key.second)
            }
            // Clear participants for any stale meetings
            staleKeys.map { it.first }.toSet().forEach {
                belrobexTvLocalDataSource.clearParticipantsList(it)
            }

            // Incoming rows are written after the stale ones are removed, so rows that remain are
            // updated in place.
            belrobexTvLocalDataSource.insertOngoingCalls(entityList)

            val ctx = BelrobexTvApplication.Companion.appContext

            // Launched on the application's coroutine scope, so the detail update can outlive the
            // caller and is not awaited before returning.
            ctx.coroutineScope.launch(Dispatchers.IO) {
                updateScheduledCallsDetails(entityList)
            }

            // The success value is true when the synced list is empty.
            return TvResult.success(entityList.isEmpty())
        }
    }

    override suspend fun fetchUserDetails(userId: String, emailId: String?, arQuote: String?): TvResult<UserResponse.Data> {
        val responseData = belrobexTvApiDataSource.fetchUserDetails(userId)
        return when (responseData.status) {
            TvResult.Status.SUCCESS -> {
                val userDetails = responseData.data
                val userDetail = userDetails?.data
                // A "deleted" status flags the contact, and the details are still written
                // afterwards, as nulls if the response had no data.
                if (userDetail?.status == "deleted") {
                    belrobexTvLocalDataSource.updateContactDeletedStatus(userId)
                }
                belrobexTvLocalDataSource.updateContactDetails(userId, userDetail?.username, userDetail?.phone, userDetail?.lastSeenTime)
                TvResult.success(userDetail)
            }
            else -> {
                // Only the message is passed on, and the response code is not kept.
                TvResult.error(responseData.message.toString())
            }
        }
    }

    override suspend fun getAvCustomDomain(): String? {
        return preferenceDataSource.getAvCustomDomain()
    }

    override suspend fun getContactByUserId(userId: String): TvResult<ContactData> {
        // The second lookup before inserting skips the insert if a row appeared while the API call
        // was running.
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
        // Always returns success, with null data when the user is still not stored.
        return TvResult.success(contactEntity?.toContactDomain())
    }

    companion object {
        /**
         * Instance of the TvRepository
         */
        private var instance: TvRepository? = null

        /**
         * Returns the instance; throws IllegalStateException if it has not been
         * created through TvRepository.Builder yet.
         */
        fun instance(): TvRepository {
            return instance ?: throw IllegalStateException(
                "TvRepository is not initialized yet"
            )
        }

        fun clearInstance() {
            // After this, the next Builder.build creates a fresh repository.
            instance = null
        }
    }
}
