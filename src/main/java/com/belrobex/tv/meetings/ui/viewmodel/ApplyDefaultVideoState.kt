/*
 * Records the incoming video default on MeetingController, then mirrors it into the screen's video
 * flag only when a camera is available and permitted.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

internal class ApplyDefaultVideoState(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(value: Boolean?) {
        MeetingController.defaultEnableVideo.value = value == true
        val isCameraEnabled = model.isCameraAvailable.value && model.hasCamPermission.value
        if (isCameraEnabled) {
            model.enableVideo.value = value == true
        } else {
            // Without a camera or permission, video stays off whatever the default says.
            model.enableVideo.value = false
        }
    }
}
