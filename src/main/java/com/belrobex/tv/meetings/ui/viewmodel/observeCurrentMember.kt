/*
 * Mirrors each non-null current member from MeetingController into localUserStagePlayer.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

suspend fun MeetingUiViewModel.observeCurrentMember() {
    // A null stream returns at once; null members leave the value unchanged.
    MeetingController.instance().currentMemberObservable
        ?.collect { member ->
            member?.let { localUserStagePlayer.value = it }
        }
}
