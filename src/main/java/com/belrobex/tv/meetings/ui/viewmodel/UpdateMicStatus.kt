package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.meetings.data.MeetingController

/**
 * Body of updateMicStatus: creates the audio input via
 * [MeetingController.createAudioInput] and, if that succeeds, applies
 * [enabled] as the audio status.
 */
internal class UpdateMicStatus(
    private val enabled: Boolean,
) {
    suspend fun run() {
        val result = MeetingController.instance().createAudioInput()
        // The mic state is applied only after the audio input exists. On any other status, enabled
        // is dropped and nothing reports it.
        if (result.status == TvResult.Status.SUCCESS) {
            MeetingController.instance().updateAudioStatus(enabled)
        }
    }
}
