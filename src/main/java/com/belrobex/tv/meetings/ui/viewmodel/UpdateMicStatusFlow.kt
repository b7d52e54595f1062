/*
 * Creates the controller's audio input and, only if that succeeds, sets the audio status to the
 * given flag; a failed creation changes nothing.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.meetings.data.MeetingController

suspend fun updateMicStatusFlow(enabled: Boolean) {
    val controller = MeetingController.instance()
    val createAudioResult = controller.createAudioInput()
    if (createAudioResult.status == TvResult.Status.SUCCESS) {
        MeetingController.instance().updateAudioStatus(enabled)
    }
}
