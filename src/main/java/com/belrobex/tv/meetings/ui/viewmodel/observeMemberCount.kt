/*
 * Copies each non-null count from the controller's member-count flow into participantsCount; null
 * counts and a missing flow leave it unchanged.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

suspend fun MeetingUiViewModel.observeMemberCount() {
    MeetingController.instance().meetingsMemberCount?.collectLatest { memberCount ->
        memberCount?.let {
            participantsCount.value = it
        }
    }
}
