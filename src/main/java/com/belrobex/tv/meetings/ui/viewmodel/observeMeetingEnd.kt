/*
 * Hands the meeting-end watch to the controller for the current callId.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

suspend fun MeetingUiViewModel.observeMeetingEnd() {
    MeetingController.instance().observeMeetingEndStatus(MeetingController.callId)
}
