/*
 * Mirrors the controller's title flow into meetingTitle, skipping null titles so the last non-null
 * title stays shown.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

suspend fun MeetingUiViewModel.observeMeetingTitle() {
    MeetingController.instance().meetingTitleState.collectLatest { titleText ->
        titleText?.let {
            meetingTitle.value = it
        }
    }
}
