/*
 * Mirrors the recording state flow from MeetingController into the consent screen, either straight
 * into isMeetingRecording or through a RecordingStateCollector; a null flow means nothing is
 * collected.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

private suspend fun ConsentScreenViewModel.collectRecordingState() {
    MeetingController.instance().isRecordingState?.collect { isRecording ->
        isMeetingRecording.value = isRecording
    }
}

suspend fun CoroutineScope.collectRecordingState(viewModel: ConsentScreenViewModel) {
    val recordingFlow = MeetingController.instance()
        .getIsRecordingState()

    recordingFlow?.collect(RecordingStateCollector(viewModel))
}
