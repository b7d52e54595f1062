/*
 * Writes every emitted duration string into the view model's callDuration holder, replacing the
 * previous value, with nothing buffered or transformed.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Collects call-duration strings into [DirectCallsViewModel.getCallDuration]. */
internal class CallDurationCollector(private val viewModel: DirectCallsViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.callDuration.value = value
    }
}
