/*
 * Copies each value of the controller's audio downstream reconnecting flow into
 * isAudioReconnecting.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

suspend fun MeetingUiViewModel.observeAudioReconnecting() {
    // If the controller returns no flow, this returns immediately.
    MeetingController.instance().getIsAudioDownStreamReconnectingState()?.collectLatest {
        isAudioReconnecting.value = it
    }
}
