/*
 * Asks the view model to verify the recording by its meeting id and recording id, then points both
 * the primary and secondary playback URLs at the returned WSS URL.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables

import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.presentation.viewmodels.RecordingPlayerViewModel

/**
 * Load WSS URLs for the recording
 */
internal suspend fun loadRecordingWssUrls(
    recordingPlayerViewModel: RecordingPlayerViewModel,
    recordedMeetData: Recordings
) {
    val details = recordingPlayerViewModel.verifyRecordingCallback(
        recordedMeetData.meetingId,
        recordedMeetData.rtcpRecordingId.toString()
    )

    // A null URL leaves both current URL values unchanged.
    if (details.wssurl != null) {
        recordingPlayerViewModel.primaryUrl.value = details.wssurl
        recordingPlayerViewModel.secondaryUrl.value = details.wssurl
    }
}
