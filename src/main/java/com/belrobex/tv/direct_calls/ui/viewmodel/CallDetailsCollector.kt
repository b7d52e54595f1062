/*
 * Adapts a flow of CallDetails to the view model by handing each emitted value straight to
 * handleCallDetailsUpdate, without filtering or transforming it.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import app.call.model.CallDetails
import kotlinx.coroutines.flow.FlowCollector

/** Routes each call-details flow emission into [DirectCallsViewModel.handleCallDetailsUpdate]. */
internal class CallDetailsCollector(private val viewModel: DirectCallsViewModel) : FlowCollector<CallDetails> {
    override suspend fun emit(value: CallDetails) {
        viewModel.handleCallDetailsUpdate(value)
    }
}
