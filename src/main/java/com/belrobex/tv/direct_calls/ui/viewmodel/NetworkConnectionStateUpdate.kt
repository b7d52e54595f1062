/*
 * Logs each network connectivity change under the given scope, then stores the new flag in the
 * view model's isNetworkConnected holder.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

internal fun updateNetworkConnectionState(scope: CoroutineScope, viewModel: DirectCallsViewModel, isConnected: Boolean) {
    callLogD(scope, "getNetworkConnectionState: Network connection state changed to $isConnected")
    viewModel.isNetworkConnected.value = isConnected
}
