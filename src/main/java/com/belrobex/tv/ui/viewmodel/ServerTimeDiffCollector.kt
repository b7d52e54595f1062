/*
 * Stores each emitted server time difference on the view model, writing 0 when the value is null.
 */
package com.belrobex.tv.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ServerTimeDiffCollector internal constructor(private val viewModel: HomePageViewModel) :
    FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        viewModel.serverTimerDiff = value ?: 0
    }
}
