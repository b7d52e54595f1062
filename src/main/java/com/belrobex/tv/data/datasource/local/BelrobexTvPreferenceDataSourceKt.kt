@file:JvmName("BelrobexTvPreferenceDataSourceKt")

package com.belrobex.tv.data.datasource.local

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * This file is separate from zennonix_datastore, so keys never pass between the two.
 */
internal val Context.belrobexTvDataStore by preferencesDataStore(name = "belrobex_tv_datastore")
