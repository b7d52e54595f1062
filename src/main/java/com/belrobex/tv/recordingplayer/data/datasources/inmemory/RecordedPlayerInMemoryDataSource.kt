/*
 * Keeps network connectivity in memory as a state flow, treated as connected until the first
 * update arrives.
 */
package com.belrobex.tv.recordingplayer.data.datasources.inmemory

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RecordedPlayerInMemoryDataSource {
    private val _isNetworkConnected: MutableStateFlow<Boolean> = MutableStateFlow(true)
    var isNetworkConnected: StateFlow<Boolean> = _isNetworkConnected.asStateFlow()
    fun updateConnectivityState(isConnected: Boolean) {

        // StateFlow skips a value equal to the current one, so repeating the same state notifies
        // no collector.
        _isNetworkConnected.value = isConnected

    }

}
