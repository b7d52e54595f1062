/*
 * Records the incoming audio default on MeetingController, then mirrors it into the screen's audio
 * flag only when a mic is available and permitted.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

internal class ApplyDefaultAudioState(
    private val model: ConsentScreenViewModel
) {
    internal suspend fun invoke(value: Boolean?) {
        // A null value counts as false, here and below.
        MeetingController.defaultEnableAudio.value = value == true
        val isMicEnabled = model.isMicAvailable.value && model.hasMicPermission.value
        if (isMicEnabled) {
            model.enableAudio.value = value == true
        } else {
            model.enableAudio.value = false
        }
    }
}
