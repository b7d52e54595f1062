package com.belrobex.tv.data.datasource

import android.app.Application
import android.os.Build
import com.belrobex.tv.data.datasource.local.BelrobexTvLocalDataSource
import com.belrobex.tv.data.datasource.local.BelrobexTvPreferenceDataSource
import com.belrobex.tv.data.datasource.remote.BelrobexTvAPIDataSource
import com.belrobex.tv.data.mappers.toContactsEntity
import com.belrobex.tv.domain.BaseTvRepository
import com.belrobex.tv.domain.TvResult

/**
 * Only one instance exists at a time; every path into it goes through Builder.build.
 */
class TvRepository private constructor(private val builder: Builder) : BaseTvRepository {
    private val preferenceDataSource: BelrobexTvPreferenceDataSource = BelrobexTvPreferenceDataSource(builder.context)
    private var belrobexTvApiDataSource: BelrobexTvAPIDataSource = BelrobexTvAPIDataSource(builder.context)
    private var belrobexTvLocalDataSource: BelrobexTvLocalDataSource = BelrobexTvLocalDataSource(builder.context)

    class Builder(var context: Application) {

        // Returns the instance built first, so the context of any later Builder is ignored until
        // clearInstance runs.
        fun build(): TvRepository {
            if (instance == null) {
                instance = TvRepository(this)
            }
            return instance!!
        }
    }

    companion object {
        private var instance: TvRepository? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * Throws until Builder.build has run, and again after clearInstance until the next build.
         */
        fun instance(): TvRepository {
            return instance
                ?: throw IllegalStateException("TvRepository is not initialized yet")
        }
    }

    private fun getCurrentAppVersionCode(): Long {
        return try {
            val packageInfo = builder.context.packageManager.getPackageInfo(builder.context.packageName, 0)

            // From API 28 the long code is used; earlier releases only give the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }

        } catch (e: Exception) {
            // Any failure reads as version 0.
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
        var pageToken: String? = nextToken
        var totalStored = 0
        var allEmpty = true
        while (true) {
            val result = belrobexTvApiDataSource.getContactsV3(
                syncToken = null,
                nextToken = pageToken,
                limit = 500,
                includeStatus = true,
                includeProfile = true
            )
            // On error, pages already stored stay in place and the saved next token points to the
            // failed page.
            if (result.status != TvResult.Status.SUCCESS) return TvResult.error(result.message.toString())

            val data = result.data
            val contactsResponse = data?.contacts
            val contactsEntities = contactsResponse.toContactsEntity()
            totalStored += contactsEntities.size
            if (contactsEntities.isNotEmpty()) {
                allEmpty = false
            }
            // Only persist the sync token from the first page.
            if (pageToken == null) {
                data?.syncToken?.let { preferenceDataSource.updateContactsSyncToken(it) }
            }
            belrobexTvLocalDataSource.insertContacts(contactsEntities)

            // Process the statuses of the fetched contacts.
            processContactStatuses(contactsResponse)

            val more = data?.nextToken
            if (more != null) {
                // The token is saved after each page so an interrupted run can resume from it.
                preferenceDataSource.updateContactsNextToken(more)
                pageToken = more
            } else {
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
        // With no further page the stored next token is cleared.
        if (result.data?.nextToken != null) {
            preferenceDataSource.updateContactsNextToken(result.data.nextToken)
        } else {
            preferenceDataSource.updateContactsNextToken(null)
        }
        // A response without a sync token keeps the stored one.
        result.data?.syncToken?.let { preferenceDataSource.updateContactsSyncToken(it) }
        belrobexTvLocalDataSource.insertContacts(contactsEntity)

        // Process the statuses of the fetched contacts.
        processContactStatuses(contacts)

        return TvResult.success(contactsEntity.isEmpty())
    }
}
