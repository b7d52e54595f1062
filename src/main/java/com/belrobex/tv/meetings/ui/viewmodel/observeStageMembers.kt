package com.belrobex.tv.meetings.ui.viewmodel

import app.meeting.model.RTCPMeetingsMember
import kotlinx.coroutines.flow.Flow
import com.belrobex.tv.meetings.data.MeetingController

suspend fun MeetingUiViewModel.observeStageMembers() {

    // A null state or flow returns early, leaving both stage values unchanged.
    val stageMembersState = MeetingController.instance().stageMembers ?: return

    val flow = stageMembersState as Flow<List<RTCPMeetingsMember>>

    flow.collect { stageMembers ->

        // First member goes to the main stage, the rest to the side stage
        if (stageMembers.isNotEmpty()) {

            mainStagePlayer.value = stageMembers[0]

            // For example, [A, B, C] gives [B, C], and [A] gives an empty list.
            stagePlayers.value = stageMembers.subList(1, stageMembers.size)
        } else {
            // An empty stage shows the empty member again, as MeetingController's stage states do.
            mainStagePlayer.value = RTCPMeetingsMember("", "")
            stagePlayers.value = emptyList()
        }
    }
}
