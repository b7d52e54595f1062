package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

/**
 * Closes the current meeting session through the [MeetingController].
 */
private suspend fun closeMeetingSession() {
    // Suspending wrapper, so it can only be called from a coroutine.
    MeetingController.instance().closeMeetingSession()
}
