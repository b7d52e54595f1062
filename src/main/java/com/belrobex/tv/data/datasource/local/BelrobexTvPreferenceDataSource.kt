/*
 * Keeps the app's settings, server time values and per-area sync tokens in a Preferences
 * DataStore, reached through the context's belrobexTvDataStore extension. Each value has a typed
 * key built from a PreferenceKey string. Every write goes through one of three private helpers,
 * and each helper removes the key when given null, so null always means "unset" rather than a
 * stored value. There are two kinds of read: Flow getters that emit again whenever the store
 * changes, and suspend getters that take a single snapshot. Clearing the store wipes every key at
 * once.
 */
package com.belrobex.tv.data.datasource.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.belrobex.tv.data.datasource.local.belrobexTvDataStore as dataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Caches no values in memory: every getter reads the DataStore and every update writes to it, so
 * callers always see the persisted state.
 */
class BelrobexTvPreferenceDataSource(
    private val context: Context
) {

    /**
     * The key name comes from PreferenceKey. Changing that string leaves any value saved under the
     * old name unreachable, because it is never read again.
     */
    private val wmsDomainKey = stringPreferencesKey(PreferenceKey.WmsDomain.key)

    private val wmsSubDomainKey = stringPreferencesKey(PreferenceKey.WmsSubDomain.key)

    private val wmsSessionIdKey = stringPreferencesKey(PreferenceKey.WmsSessionId.key)

    /**
     * A Long key, so it only accepts Long values. The other number keys below are also Long.
     */
    private val serverDifferTimeKey = longPreferencesKey(PreferenceKey.ServerDifferTime.key)

    private val serverTimeKey = longPreferencesKey(PreferenceKey.ServerTime.key)

    /**
     * Recordings, scheduled items and contacts each have their own sync token and next token. The
     * pairs are stored and cleared independently of each other.
     */
    private val recordingsSyncTokenKey = stringPreferencesKey(PreferenceKey.RecordingsSyncToken.key)

    private val recordingsNextTokenKey = stringPreferencesKey(PreferenceKey.RecordingsNextToken.key)

    private val scheduledSyncTokenKey = stringPreferencesKey(PreferenceKey.ScheduledSyncToken.key)

    private val scheduledNextTokenKey = stringPreferencesKey(PreferenceKey.ScheduledNextToken.key)

    /**
     * There is no stored default. The getter supplies true when this key is absent.
     */
    private val scheduledMeetingsConfigKey =
        booleanPreferencesKey(PreferenceKey.ScheduledMeetingsConfig.key)

    private val isDebugEnabledKey = booleanPreferencesKey(PreferenceKey.IsDebugEnabled.key)

    private val tvAppDebugLogsConfigKey = booleanPreferencesKey(PreferenceKey.TvAppDebugLogsConfig.key)

    private val isForceUpdateKey = booleanPreferencesKey(PreferenceKey.IsForceUpdate.key)

    private val profilePictureDomainKey =
        stringPreferencesKey(PreferenceKey.ProfilePictureDomain.key)

    private val avCustomDomainKey = stringPreferencesKey(PreferenceKey.AvCustomDomain.key)

    private val contactsSyncTokenKey = stringPreferencesKey(PreferenceKey.ContactsSyncToken.key)

    private val contactsNextTokenKey = stringPreferencesKey(PreferenceKey.ContactsNextToken.key)

    private val profilePictureLmTimeKey =
        longPreferencesKey(PreferenceKey.ProfilePictureLmTime.key)

    private val latestTvAppVersionKey = longPreferencesKey(PreferenceKey.LatestTvAppVersion.key)

    private val forceUpdateTvAppVersionKey = longPreferencesKey(PreferenceKey.ForceUpdateTvAppVersion.key)

    /**
     * edit applies the lambda as one atomic transaction and suspends until the change is
     * persisted. Removing the key on null lets the getters fall back to their default or null, so
     * nothing stores a placeholder value.
     */
    private suspend fun updateBooleanKey(
        key: androidx.datastore.preferences.core.Preferences.Key<Boolean>,
        value: Boolean?
    ) {
        context.dataStore.edit {
            if (value == null) it.remove(key)
            else it[key] = value
        }
    }

    /**
     * Same null-removes rule as updateBooleanKey, applied to Long keys.
     */
    private suspend fun updateLongKey(
        key: androidx.datastore.preferences.core.Preferences.Key<Long>,
        value: Long?
    ) {
        context.dataStore.edit {
            if (value == null) it.remove(key)
            else it[key] = value
        }
    }

    /**
     * Same null-removes rule, applied to String keys. All the token and domain updates use this
     * helper.
     */
    private suspend fun updateStringKey(
        key: androidx.datastore.preferences.core.Preferences.Key<String>,
        value: String?
    ) {
        context.dataStore.edit {
            if (value == null) it.remove(key)
            else it[key] = value
        }
    }

    /**
     * An absent key reads as true, so the feature stays on until it is set to false. Calling
     * updateScheduledMeetingsConfig(null) returns the value to true.
     */
    fun getScheduledMeetingsConfig(): Flow<Boolean> {
        return context.dataStore.data.map { preferences ->
            preferences[scheduledMeetingsConfigKey] ?: true
        }
    }

    /**
     * An absent key reads as false, so no force update happens until one is explicitly stored.
     */
    fun getIsForceUpdate(): Flow<Boolean> {
        return context.dataStore.data.map { preferences ->
            preferences[isForceUpdateKey] ?: false
        }
    }


    /**
     * Emits null when the key was never set or was removed. Because the map has no distinct
     * filter, an edit to any other key also re-emits the current value.
     */
    fun getServerDifferTime(): Flow<Long?> {
        return context.dataStore.data.map { preferences ->
            preferences[serverDifferTimeKey]
        }
    }

    /**
     * Same shape as getServerDifferTime: null when unset, and it re-emits on every store change.
     */
    fun getProfilePictureLmTime(): Flow<Long?> {
        return context.dataStore.data.map { preferences ->
            preferences[profilePictureLmTimeKey]
        }
    }

    /**
     * first() returns the current snapshot and then stops collecting. A caller that needs later
     * changes must call this again.
     */
    suspend fun getScheduledSyncToken(): String? {
        return context.dataStore.data.first()[scheduledSyncTokenKey]
    }

    suspend fun getScheduledNextToken(): String? {
        return context.dataStore.data.first()[scheduledNextTokenKey]
    }

    suspend fun getContactsNextToken(): String? {
        return context.dataStore.data.first()[contactsNextTokenKey]
    }

    suspend fun getContactsSyncToken(): String? {
        return context.dataStore.data.first()[contactsSyncTokenKey]
    }

    suspend fun getProfilePictureDomain(): String? {
        return context.dataStore.data.first()[profilePictureDomainKey]
    }

    suspend fun getAvCustomDomain(): String? {
        return context.dataStore.data.first()[avCustomDomainKey]
    }

    suspend fun getWmsDomain(): String? {
        return context.dataStore.data.first()[wmsDomainKey]
    }

    suspend fun getWmsSubDomain(): String? {
        return context.dataStore.data.first()[wmsSubDomainKey]
    }

    /**
     * Unlike the Flow getters for booleans, this returns null when unset, so the caller chooses
     * the default.
     */
    suspend fun getIsDebugEnabled(): Boolean? {
        return context.dataStore.data.first()[isDebugEnabledKey]
    }

    suspend fun getTvAppDebugLogsConfig(): Boolean? {
        return context.dataStore.data.first()[tvAppDebugLogsConfigKey]
    }

    suspend fun getRecordingsSyncToken(): String? {
        return context.dataStore.data.first()[recordingsSyncTokenKey]
    }

    suspend fun getRecordingsNextToken(): String? {
        return context.dataStore.data.first()[recordingsNextTokenKey]
    }

    /**
     * Removes every key in this DataStore, including the tokens and domains. Afterwards the
     * boolean flows report their defaults (true and false) and all other getters return null.
     */
    suspend fun clearBelrobexTvPreferenceDataSource() {
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    /**
     * Passing null removes the token, so getScheduledSyncToken returns null afterwards.
     */
    suspend fun updateScheduledSyncToken(scheduledSyncToken: String?){
        updateStringKey(scheduledSyncTokenKey, scheduledSyncToken)
    }

    /**
     * Writes wmsSessionIdKey. Null removes it.
     */
    suspend fun updatesSessionId(sessionId: String?){
        updateStringKey(wmsSessionIdKey, sessionId)
    }

    /**
     * Null removes the stored difference, and getServerDifferTime then emits null.
     */
    suspend fun updatesServerDifferTime(serverDifferTime: Long?){
        updateLongKey(serverDifferTimeKey, serverDifferTime)
    }

    suspend fun updatesServerTime(serverTime: Long?){
        updateLongKey(serverTimeKey, serverTime)
    }

    suspend fun updateScheduledNextToken(scheduledNextToken: String?){
        updateStringKey(scheduledNextTokenKey, scheduledNextToken)
    }
    suspend fun updateContactsNextToken(contactsNextToken: String?){
        updateStringKey(contactsNextTokenKey, contactsNextToken)
    }

    suspend fun updateContactsSyncToken(contactToken: String?){
        updateStringKey(contactsSyncTokenKey, contactToken)
    }

    suspend fun updateRecordingsSyncToken(recordingsToken: String?){
        updateStringKey(recordingsSyncTokenKey, recordingsToken)
    }

    suspend fun updateRecordingsNextToken(recordingsNextToken: String?){
        updateStringKey(recordingsNextTokenKey, recordingsNextToken)
    }

    suspend fun updateWmsDomain(wmsDomain: String?){
        updateStringKey(wmsDomainKey, wmsDomain)
    }

    suspend fun updateWmsSubDomain(wmsSubDomain: String?){
        updateStringKey(wmsSubDomainKey, wmsSubDomain)
    }

    /**
     * Null removes the flag, so getIsDebugEnabled returns null rather than false.
     */
    suspend fun updateIsDebugEnabled(isEnabled: Boolean?){
        updateBooleanKey(isDebugEnabledKey, isEnabled)
    }

    suspend fun updateTvAppDebugLogsConfig(isEnabled: Boolean?){
        updateBooleanKey(tvAppDebugLogsConfigKey, isEnabled)
    }

    /**
     * Null restores the default of true seen by getScheduledMeetingsConfig.
     */
    suspend fun updateScheduledMeetingsConfig(isEnabled: Boolean?){
        updateBooleanKey(scheduledMeetingsConfigKey, isEnabled)
    }

    suspend fun updateIsForceUpdate(isForceUpdate: Boolean?){
        updateBooleanKey(isForceUpdateKey, isForceUpdate)
    }

    suspend fun updateProfilePictureDomain(domain: String?){
        updateStringKey(profilePictureDomainKey, domain)
    }

    suspend fun updateAvCustomDomain(domain: String?){
        updateStringKey(avCustomDomainKey, domain)
    }

    /**
     * Stores a Long under profilePictureLmTimeKey. The next emission of getProfilePictureLmTime
     * carries this value.
     */
    suspend fun updateProfilePictureLmTime(lastModifiedTime: Long?){
        updateLongKey(profilePictureLmTimeKey, lastModifiedTime)
    }

    /**
     * Null removes the version, and getForceUpdateTvAppVersion then emits null.
     */
    suspend fun updateForceUpdateTvAppVersion(forceUpdateTvAppVersion: Long?){
        updateLongKey(forceUpdateTvAppVersionKey, forceUpdateTvAppVersion)
    }

    suspend fun updateLatestTvAppVersion(latestTvAppVersion: Long?){
        updateLongKey(latestTvAppVersionKey, latestTvAppVersion)
    }

    /**
     * Observes the stored force-update version. Like the other Flow getters, it emits on every
     * store edit, not only on edits to this key.
     */
    fun getForceUpdateTvAppVersion(): Flow<Long?> = context.dataStore.data
        .map { preferences ->
            preferences[forceUpdateTvAppVersionKey]
        }

    fun getLatestTvAppVersion(): Flow<Long?> = context.dataStore.data
        .map { preferences ->
            preferences[latestTvAppVersionKey]
        }

    /**
     * Each string is the name a value is saved under. These strings must stay unique, because two
     * constants with the same string would read and write one shared entry. Renaming a constant
     * keeps stored data, but editing its string does not.
     */
    enum class PreferenceKey(val key: String) {
        WmsDomain("wms_domain"),
        WmsSubDomain("wms_sub_domain"),
        WmsSessionId("wms_session_id"),
        ServerDifferTime("server_differ_time"),
        ServerTime("server_time"),
        RecordingsSyncToken("recordings_sync_token"),
        RecordingsNextToken("recordings_next_token"),
        ScheduledSyncToken("scheduled_sync_token"),
        ScheduledNextToken("scheduled_next_token"),
        ScheduledMeetingsConfig("scheduled_meetings_config"),
        ProfilePictureDomain("profilepicture_domain"),
        AvCustomDomain("av_custom_domain"),
        IsDebugEnabled("is_debug_enabled"),
        TvAppDebugLogsConfig("tv_app_debug_logs_config"),
        IsForceUpdate("is_force_update"),
        /**
         * The saved names here read "contact", not "contacts", and existing stored data depends on
         * these exact strings.
         */
        ContactsSyncToken("contact_sync_token"),
        ContactsNextToken("contact_next_token"),
        ProfilePictureLmTime("profile_picture_lmtime"),
        LatestTvAppVersion("latest_tv_app_version"),
        ForceUpdateTvAppVersion("force_update_tv_app_version")
    }

}
