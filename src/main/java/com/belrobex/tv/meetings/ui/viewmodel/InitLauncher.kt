/*
 * Opens a meeting screen: it applies the saved camera and mic defaults only where that hardware is
 * available, starts background syncing of both statuses, then creates, joins a scheduled, or joins
 * an ordinary meeting.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun MeetingUiViewModel.initLaunch(scope: CoroutineScope) {
    if (isCameraAvailable.value) {
        updateVideoStatus(MeetingController.defaultEnableVideo.value)
    }
    if (isMicAvailable.value) {
        updateMicStatus(MeetingController.defaultEnableAudio.value)
    }

    // launch returns at once, so the collectors keep running in the given scope on IO while the
    // meeting starts.
    scope.launch(Dispatchers.IO) {
        collectVideoStatus()
    }
    scope.launch(Dispatchers.IO) {
        collectAudioStatus()
    }

    when {
        viewType == MeetingViewType.CREATE -> startMeeting()
        // A scheduled join needs both the conference key and the id to be non-empty; otherwise
        // joinMeeting is used.
        scheduledConfKey.isNotEmpty() && scheduledNrsId.isNotEmpty() -> joinScheduledMeeting()
        else -> joinMeeting()
    }
}
