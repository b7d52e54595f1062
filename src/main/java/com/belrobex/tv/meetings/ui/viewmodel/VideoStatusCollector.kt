/*
 * Mirrors the controller's video status into the view model, handing each value to setVideoStatus;
 * collectLatest abandons an unfinished update once a newer value arrives.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MeetingUiViewModel.collectVideoStatus() {
    (MeetingController.instance()
        .videoStatus
        .data() as Flow<Boolean?>?)
        ?.collectLatest { setVideoStatus(it) }
}
