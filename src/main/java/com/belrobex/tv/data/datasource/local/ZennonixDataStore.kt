/*
 * Stores and reads a single boolean QR flag in the zennonix_datastore preferences file.
 * updateIsQrEnabled writes the flag inside an edit transaction.
 */
package com.belrobex.tv.data.datasource.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ZennonixDataStore(private val context: Context) {
    enum class PreferenceKey(val key: String) {
        IS_QR_ENABLED("is_qr_enabled")
    }

    private val isQrEnabledKey = booleanPreferencesKey(PreferenceKey.IS_QR_ENABLED.key)
    suspend fun updateIsQrEnabled(isQrEnabled: Boolean) {
        context.zennonixDataStore.edit { preferences ->
            preferences[isQrEnabledKey] = isQrEnabled
        }
    }

    /**
     * Maps each preferences snapshot to the flag, emitting null until it has been written.
     */
    val isQrEnabled: Flow<Boolean?>
        get() = context.zennonixDataStore.data.map { preferences -> preferences[isQrEnabledKey] }
}
