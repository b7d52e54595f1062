package com.belrobex.tv.direct_calls.ui.viewmodel

import androidx.compose.runtime.snapshotFlow

/** Collects [DirectCallsViewModel.getAlert] changes and wires up auto-dismissal via [AlertCollector]. */
internal suspend inline fun observeAlerts(viewModel: DirectCallsViewModel) {
    // AlertCollector clears each non-null alert collected here three seconds later.
    snapshotFlow<Pair<String, Int>?> {
        viewModel.alert.value
    }.collect(AlertCollector(viewModel))
}
