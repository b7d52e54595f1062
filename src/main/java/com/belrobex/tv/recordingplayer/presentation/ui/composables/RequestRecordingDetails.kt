/*
 * Passes the recording's meeting id to the view model's detail fetch, suspending until it returns;
 * no result is handed back.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables

import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.presentation.viewmodels.RecordingPlayerViewModel

internal suspend fun requestRecordingDetails(
    recordingPlayerViewModel: RecordingPlayerViewModel,
    recordedMeetData: Recordings
) {
    recordingPlayerViewModel.fetchRecordingDetails(recordedMeetData.meetingId)
}
