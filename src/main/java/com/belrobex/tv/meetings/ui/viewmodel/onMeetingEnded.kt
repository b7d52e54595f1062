/*
 * Reacts to a meeting ending by delegating to getMeetingEndState.
 */
package com.belrobex.tv.meetings.ui.viewmodel

fun MeetingUiViewModel.onMeetingEnded() {
    getMeetingEndState()
}
