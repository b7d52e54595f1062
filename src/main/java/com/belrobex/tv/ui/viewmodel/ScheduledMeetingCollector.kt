/*
 * Handles each scheduled-meeting list: updates the isCallsListEmpty flag, which
 * OngoingMeetingCollector also writes, picks today's earliest meeting, then stores the full list.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.util.Constants
import kotlinx.coroutines.flow.FlowCollector

class ScheduledMeetingCollector internal constructor(private val viewModel: HomePageViewModel) :
    FlowCollector<List<ScheduledMeeting>> {
    override suspend fun emit(value: List<ScheduledMeeting>) {
        if (value.isNotEmpty()) {
            viewModel.isCallsListEmpty.value = false
        } else if (!viewModel.onGoingMeetingLoader.value && !viewModel.scheduledMeetingLoader.value &&
            viewModel.ongoingList.value.isEmpty()) {
            viewModel.isCallsListEmpty.value = true
        }
        // The earliest meeting scheduled for today, if any
        val currentEpochMilli = Constants.getDayFromMillis(System.currentTimeMillis())
        // minByOrNull yields null when no meeting matches, clearing any earlier upcoming meeting.
        viewModel.upcomingScheduleMeeting.value = value
            .filter { schMeeting ->
                Constants.getDayFromMillis(schMeeting.scheduledTime) ==
                        currentEpochMilli
            }
            .minByOrNull { schMeeting -> schMeeting.scheduledTime }

        // Stored last, after the flag and upcoming meeting have been derived from value.
        viewModel._scheduledMeetingList.value = value
    }
}
