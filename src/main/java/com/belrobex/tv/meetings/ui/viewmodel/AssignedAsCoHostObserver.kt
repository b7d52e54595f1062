/*
 * Copies each value from the controller's assigned-as-co-host notifier into the view model's
 * snackbar visibility state, for as long as the calling coroutine keeps running.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

class AssignedAsCoHostObserver(
    private val viewModel: MeetingUiViewModel
) {
    suspend fun observe() {
        // If the controller returns no flow, observe returns at once and leaves the state
        // unchanged.
        MeetingController.instance()
            .getAssignedAsCoHostNotifierState()
            ?.collectLatest { data ->
                viewModel.assignedAsCoHostSnackbarVisibleState.value = data
            }
    }
}
