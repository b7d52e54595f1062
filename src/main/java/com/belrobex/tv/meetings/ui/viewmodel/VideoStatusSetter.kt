/*
 * Stores a nullable camera state: true enables video by default, false marks the camera muted,
 * null does neither.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

internal suspend fun MeetingUiViewModel.setVideoStatus(isCameraOn: Boolean?) {
    MeetingController.defaultEnableVideo.value = isCameraOn == true
    camMuted.value = isCameraOn == false
}
