/*
 * Copies each ongoing-call list into the view model and maintains the isCallsListEmpty flag, which
 * ScheduledMeetingCollector also writes.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.domain.entity.OngoingCall
import kotlinx.coroutines.flow.FlowCollector

class OngoingMeetingCollector internal constructor(private val viewModel: HomePageViewModel) :
    FlowCollector<List<OngoingCall>> {
    override suspend fun emit(value: List<OngoingCall>) {
        // Any ongoing call means the calls list is not empty.
        if (value.isNotEmpty()) {
            viewModel.isCallsListEmpty.value = false
            viewModel._ongoingList.value = value
        } else {
            // An empty list never sets the flag to false, so an earlier false stays until the
            // condition below holds.
            viewModel._ongoingList.value = emptyList()
            // Only report an empty list once nothing is loading and no scheduled meetings exist
            if(!viewModel.onGoingMeetingLoader.value && !viewModel.scheduledMeetingLoader.value &&
                viewModel.scheduledMeetingList.value.isEmpty()) {
                viewModel.isCallsListEmpty.value = true
            }
        }
    }
}
