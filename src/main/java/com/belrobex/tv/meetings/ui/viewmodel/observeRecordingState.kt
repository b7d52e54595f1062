/*
 * Collects the controller's recording state into isRecording, mapping null or false to false.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

suspend fun MeetingUiViewModel.observeRecordingState() {
    MeetingController.instance().getIsRecordingState()
        ?.collect { isRecording.value = it == true }
}
