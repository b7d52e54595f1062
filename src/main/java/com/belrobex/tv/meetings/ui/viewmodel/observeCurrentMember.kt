package com.belrobex.tv.meetings.ui.viewmodel

import aa.h
import com.belrobex.tv.meetings.data.MeetingController

suspend fun MeetingUiViewModel.observeCurrentMember() {
    // Null members are skipped, so localUserStagePlayer keeps its last non-null value.
    MeetingController.instance().currentMemberObservable
        ?.h { member ->
            member?.let { localUserStagePlayer.value = it }
        }
}
