/*
 * Stores a nullable mic state: true enables audio by default, false marks the mic muted, null does
 * neither.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

internal suspend fun MeetingUiViewModel.setAudioStatus(isMicOn: Boolean?) {
    MeetingController.defaultEnableAudio.value = isMicOn == true
    micMuted.value = isMicOn == false
}
