/*
 * Keeps participantsData in step with the controller's member map by merging every role's list
 * except NONE's into one list. Nothing is collected when the controller exposes no member flow.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest
import app.meeting.model.ParticipantRole

suspend fun MeetingUiViewModel.observeMeetingMembers() {
    MeetingController.instance().meetingMembers?.collectLatest { memberMap ->
        val participantList = memberMap.filterKeys { it != ParticipantRole.NONE }.values.flatten()
        participantsData.value = participantList
    }
}
