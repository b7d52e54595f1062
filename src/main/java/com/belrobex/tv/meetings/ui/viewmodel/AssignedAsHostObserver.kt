/*
 * Copies each value from the controller's assigned-as-host notifier into the view model's snackbar
 * visibility state, for as long as the caller stays active.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

class AssignedAsHostObserver(
    private val viewModel: MeetingUiViewModel
) {
    suspend fun observe() {
        // A null notifier makes observe return immediately; otherwise it suspends until the flow
        // ends or the caller is cancelled.
        MeetingController.instance()
            .assignedAsHostNotifierState
            ?.collectLatest { data ->
                viewModel.assignedAsHostSnackbarVisibleState.value = data
            }
    }
}
