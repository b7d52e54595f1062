/*
 * On each RTCP configuration event, rereads the video restriction and turns video off when it is
 * restricted.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.flow.collectLatest

suspend fun MeetingUiViewModel.observeRtcpEventReceiver() {
    MeetingController.instance().getRTCPMeetingsConfigurations()?.eventReceiver?.collectLatest {
        // Ignores the event payload, and a missing configuration counts as unrestricted.
        isVideoOnRestricted.value =MeetingController.instance().getRTCPMeetingsConfigurations()?.isEnableVideoRestricted() ?:false
        if (isVideoOnRestricted.value) updateVideoStatus(false)
    }
}
