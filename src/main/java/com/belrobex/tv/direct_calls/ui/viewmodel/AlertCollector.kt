package com.belrobex.tv.direct_calls.ui.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import w9.j_2

/** Clears the alert 3 seconds after a non-null one is emitted. */
internal class AlertCollector(private val viewModel: DirectCallsViewModel) : FlowCollector<j_2?> {
    override suspend fun emit(value: j_2?) {
        if (value != null) {
            // A null value, including the one set below, skips the delay and does nothing.
            delay(3000)
            viewModel.getAlert().value = null
        }
    }
}
