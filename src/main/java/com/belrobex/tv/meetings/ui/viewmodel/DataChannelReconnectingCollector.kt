/*
 * Streams the controller's data-channel reconnecting state into setDataChannelReconnecting;
 * nothing is collected when the controller returns no flow.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MeetingUiViewModel.collectDataChannelReconnecting() {
    MeetingController.instance()
        .getIsDataChannelReconnectingState()
        ?.collectLatest { setDataChannelReconnecting(it) }
}
