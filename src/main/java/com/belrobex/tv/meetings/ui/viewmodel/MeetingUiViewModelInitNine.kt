package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

/**
 * Collector started once the meeting connection is established: collects the
 * controller's meeting members flow.
 */
internal class MeetingUiViewModelInitNine {

    /**
     * Reads [MeetingController.getMeetingMembers] and, when it is not null,
     * collects it with [MeetingMembersCollector].
     */
    suspend fun run() {
        // collect suspends for as long as the members flow stays open. A null flow means nothing
        // is collected, and run returns at once.
        MeetingController.instance().meetingMembers?.collect(ParticipantsIgnoringCollector)
    }
}
