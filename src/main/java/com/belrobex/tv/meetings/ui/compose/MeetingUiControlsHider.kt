/*
 * After a five-second suspend, hides the meeting controls and their tooltip, but only when the
 * drawer is open and the active-speaker first-time flag is clear.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import kotlinx.coroutines.delay

private suspend fun hideMeetingUiControls(
    drawerState: DrawerState,
    meetingUiViewModel: MeetingUiViewModel,
    showControlsButtonToolTip: MutableState<Boolean>,
) {
    // In either skip case the function just clears the flag and returns at once, without the
    // delay.
    if (!drawerState.isOpen || meetingUiViewModel.firstTimeFlagActiveSpeaker) {
        meetingUiViewModel.firstTimeFlagActiveSpeaker = false
        return
    }

    delay(5000)
    meetingUiViewModel.showControls.value = false
    showControlsButtonToolTip.value = false
    meetingUiViewModel.firstTimeFlagActiveSpeaker = false
}
