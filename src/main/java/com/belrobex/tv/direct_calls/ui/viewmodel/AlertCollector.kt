package com.belrobex.tv.direct_calls.ui.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/** Clears the alert 3 seconds after a non-null one is emitted. */
internal class AlertCollector(private val viewModel: DirectCallsViewModel) : FlowCollector<Pair<String, Int>?> {
    override suspend fun emit(value: Pair<String, Int>?) {
        if (value != null) {
            // A null value, including the one set below, skips the delay and does nothing.
            delay(3000)
            viewModel.alert.value = null
        }
    }
}
