/*
 * Gives every Context access to the shared preferences DataStore named zennonix_datastore, which
 * ZennonixDataStore uses.
 */
@file:JvmName("ZennonixDataStoreKt")

package com.belrobex.tv.data.datasource.local

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.zennonixDataStore by preferencesDataStore(name = "zennonix_datastore")
