package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.collectRecordingState(viewModel: ConsentScreenViewModel) {
    val recordingFlow = MeetingController.instance()
        .getIsRecordingState()

    // A null flow means nothing is collected and the function returns at once.
    recordingFlow?.collect(RecordingStateCollector(viewModel))
}
