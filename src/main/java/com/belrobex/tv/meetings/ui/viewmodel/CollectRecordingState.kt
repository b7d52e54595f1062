package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

private suspend fun ConsentScreenViewModel.collectRecordingState() {
    // Returns at once if isRecordingState is null; otherwise suspends while collecting.
    MeetingController.instance().isRecordingState?.collect { isRecording ->
        isMeetingRecording.value = isRecording
    }
}
