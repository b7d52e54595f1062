/*
 * Copies each value from the controller's removed-as-co-host notifier into the view model's
 * snackbar visibility state while the caller stays active.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

class RemovedAsCoHostObserver(
    private val viewModel: MeetingUiViewModel
) {
    suspend fun observe() {
        // Returns without touching the state when no notifier flow exists; otherwise it suspends
        // until cancelled or the flow ends.
        MeetingController.instance()
            .getRemovedAsCoHostNotifierState()
            ?.collectLatest { data ->
                viewModel.removedAsCoHostSnackbarVisibleState.value = data
            }
    }
}
