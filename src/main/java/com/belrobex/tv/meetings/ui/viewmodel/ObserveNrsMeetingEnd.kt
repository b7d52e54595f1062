package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

/**
 * Observes the end status of the meeting with the given id.
 */
private suspend fun observeNrsMeetingEnd(nrsId: String) {
    // The id is passed on as is; an empty id is not rejected here.
    MeetingController.instance().observeMeetingEndStatus(nrsId)
}
