/*
 * Mirrors the controller's audio status into the view model, handing each value to setAudioStatus;
 * collectLatest abandons an unfinished update once a newer value arrives, and nothing is collected
 * when data() yields null.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MeetingUiViewModel.collectAudioStatus() {
    (MeetingController.instance()
        .audioStatus
        .data() as Flow<Boolean?>?)
        ?.collectLatest { setAudioStatus(it) }
}
