/*
 * Copies each Boolean a flow emits into the view model's isMeetingRecording state, so the latest
 * emission wins.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class RecordingStateCollector(
    private val viewModel: ConsentScreenViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.isMeetingRecording.value = value
    }
}
