/*
 * Turns audio status emissions from the controller into mute-all or unmute-all snackbar flags on
 * the view model.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import app.meeting.model.AudioStatus
import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

class MuteAllUnMuteAllObserver(
    private val viewModel: MeetingUiViewModel
) {
    /**
     * Returns at once when the controller has no notifier flow.
     */
    suspend fun observe() {
        MeetingController.instance()
            .audioMutedUnMutedNotifierState
            ?.collectLatest { data ->
                when {
                    // Only true is ever written here, and this observer never resets either flag.
                    // A null value, or any status outside these three, changes nothing.
                    data?.status == AudioStatus.DISABLED ->
                        viewModel.muteAllSnackbarVisibleState.value = true
                    // ALLOW_ENABLE and ENABLED both raise the same unmute-all flag.
                    data?.status == AudioStatus.ALLOW_ENABLE || data?.status == AudioStatus.ENABLED ->
                        viewModel.unMuteAllSnackbarVisibleState.value = true
                }
            }
    }
}
