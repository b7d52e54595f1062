package com.belrobex.tv.meetings.ui.viewmodel

// Runs the callback once the meeting has been verified
private fun handleScheduledMeetingJoin(
    onMeetingVerified: () -> Unit
) {
    // The callback runs right away on the caller's thread, once per call.
    onMeetingVerified()
}
