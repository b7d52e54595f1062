package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.meetings.data.MeetingController

/**
 * Body of updateVideoStatus: creates the video input via
 * [MeetingController.createVideoInput] and, if that succeeds, applies
 * [enabled] as the video status.
 */
internal class UpdateVideoStatus(
    private val enabled: Boolean,
) {
    suspend fun run() {
        val result = MeetingController.instance().createVideoInput()
        // The camera state is applied only after the video input exists. On any other status,
        // enabled is dropped and nothing reports it.
        if (result.status == TvResult.Status.SUCCESS) {
            MeetingController.instance().updateVideoStatus(enabled)
        }
    }
}
