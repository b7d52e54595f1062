/*
 * Disables the consent join button only for a scheduled meeting opened to join; in every other
 * case the button's state stays unchanged.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.ui.activity.MeetingViewType

fun ConsentScreenViewModel.consentJoinButtonCheck() {
    val consentViewModel = this
    // Check if it's a scheduled meeting
    if (consentViewModel.isScheduledMeeting.value == true) {
        if (consentViewModel.meetingViewType == MeetingViewType.JOIN) {
            consentViewModel.isConsentJoinButtonEnabled.value = false
        }
    }
}
