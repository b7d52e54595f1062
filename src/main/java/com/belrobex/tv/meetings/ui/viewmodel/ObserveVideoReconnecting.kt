/*
 * Copies each value of the controller's video downstream reconnecting flow into
 * isVideoReconnecting.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

suspend fun MeetingUiViewModel.observeVideoReconnecting() {
    // If the controller returns no flow, this returns immediately.
    MeetingController.instance().getIsVideoDownStreamReconnectingState()?.collectLatest {
        isVideoReconnecting.value = it
    }
}
