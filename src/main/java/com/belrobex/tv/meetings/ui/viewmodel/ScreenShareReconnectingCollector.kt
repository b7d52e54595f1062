/*
 * Streams the controller's screen-share downstream reconnecting state into
 * setScreenShareReconnecting; nothing is collected when no flow is returned.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MeetingUiViewModel.collectScreenShareReconnecting() {
    MeetingController.instance()
        .getIsScreenShareDownStreamReconnectingState()
        ?.collectLatest { setScreenShareReconnecting(it) }
}
