package com.belrobex.tv.direct_calls.ui.viewmodel

import N0.b_2
import w9.j_2

/** Collects [DirectCallsViewModel.getAlert] changes and wires up auto-dismissal via [AlertCollector]. */
internal suspend inline fun observeAlerts(viewModel: DirectCallsViewModel) {
    // AlertCollector clears each non-null alert collected here three seconds later.
    b_2.A<j_2?> {
        viewModel.getAlert().value
    }.collect(AlertCollector(viewModel))
}
