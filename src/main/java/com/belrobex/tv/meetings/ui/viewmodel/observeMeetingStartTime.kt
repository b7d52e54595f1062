/*
 * Feeds the controller's start-time flow, when present, into a MeetingTimerCollector bound to this
 * view model.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

suspend fun MeetingUiViewModel.observeMeetingStartTime() {

    MeetingController.instance().meetingStartTime?.collect(
        collector = MeetingTimerCollector(this)
    )

}
