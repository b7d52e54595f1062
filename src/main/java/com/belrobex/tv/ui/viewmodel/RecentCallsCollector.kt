/*
 * Publishes recent calls: each emitted list replaces the view model's value, cut to its first 19
 * entries.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.domain.entity.CallUiState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

class RecentCallsCollector internal constructor(private val viewModel: HomePageViewModel) :
    FlowCollector<List<CallUiState>> {
    override suspend fun emit(value: List<CallUiState>) {
        // min avoids an out-of-range subList; 5 calls stay 5.
        viewModel._recentCallsList.value = value.subList(0, min(19, value.size))
    }
}
