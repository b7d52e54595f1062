/*
 * On a meeting-start message, marks the scheduled meeting as started in the shared
 * MeetingController, then refetches the scheduled calls list.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.remote.entity.HandleMeetingStartWmsMessage
import com.belrobex.tv.meetings.data.MeetingController

internal class OnWmsMessageStartedMeetingLambda(
    private val message: HandleMeetingStartWmsMessage,
    private val repository: TvRepository
) {
    suspend operator fun invoke() {
        // Without an id, neither step runs.
        message.id?.let {
            MeetingController.instance().updateStartedScheduledMeeting(it, message.recurringIndex)
            repository.fetchScheduledCallsList()
        }
    }
}
