package com.belrobex.tv.meetings.ui.viewmodel

// Runs the callback once the meeting has been verified
private fun handleScheduledMeetingJoin(
    onMeetingVerified: () -> Unit
) {
    // Calls the callback synchronously on the caller's thread, once per call.
    onMeetingVerified()
}
