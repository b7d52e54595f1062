/*
 * Starts the NetworkMonitoring check loop in the view model's scope and hands it a check for
 * whether the current call is RE_CONNECTING. Each status the loop reports is copied into
 * isNetworkConnected and logged through localApiScope.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.belrobex.tv.network.NetworkMonitoring
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

private fun isReconnecting(model: DirectCallsViewModel): Boolean = model.callDisplayData.value.callState == AVCallState.RE_CONNECTING

internal fun networkCheckLoop(model: DirectCallsViewModel, localApiScope: CoroutineScope) {
    NetworkMonitoring.startNetworkCheckLoop(
        model.viewModelScope,
        { isReconnecting(model) }
    ) { connected ->
        model.isNetworkConnected.value = connected
        callLogD(localApiScope, "startNetworkCheckLoop: Network status updated to $connected")
    }
}
