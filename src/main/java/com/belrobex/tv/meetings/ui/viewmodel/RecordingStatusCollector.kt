/*
 * Receives recording state values and writes each one straight into the model's isMeetingRecording
 * flag.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class RecordingStatusCollector(
    private val model: ConsentScreenViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.isMeetingRecording.value = value
    }
}
