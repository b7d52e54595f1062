/*
 * Sets screen-share state from an optional player: non-null enables sharing and stores that
 * player.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import app.meeting.model.RTCPMeetingsMember

fun MeetingUiViewModel.updateScreenShare(player: RTCPMeetingsMember?) {
    if (player != null) {
        isScreenShareEnabled.value = true
        screenSharePlayer.value = player
    } else {
        // screenSharePlayer keeps its last value when sharing turns off.
        isScreenShareEnabled.value = false
    }
}
