/*
 * Collects integer network statuses and acts only on changes: it stores the new value in the
 * repository, logs it, and calls the no-internet or reconnection handler.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStatusCollector(
    private val repository: CallRepository,
    private val scope: CoroutineScope
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        val last = repository.lastKnownNetworkStatus
        // The first value always counts as a change, since nothing is stored yet.
        if (last == null || value != last) {
            repository.lastKnownNetworkStatus = value
            callLogD(
                scope,
                "Network status changed to: ${repository.getNetworkStatusString(value)}"
            )

            when (value) {
                0, 3, 4, 6 -> repository.handleNoInternetConnection()
                // Values outside both groups are only logged, though they are still stored as last
                // known.
                1, 2, 5 -> repository.handleNetworkReconnection()
                else -> callLogD(scope, "Unknown network status: $value")
            }
        }
    }
}
