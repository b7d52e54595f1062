/*
 * Creates the controller's video input and, only when that succeeds, applies the flag and
 * publishes the result's data as the view model's local video.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.meetings.data.MeetingController

suspend fun updateVideoStatusFlow(enabled: Boolean, consentViewModel: ConsentScreenViewModel) {
    val controller = MeetingController.instance()
    val createVideoResult = controller.createVideoInput()
    if (createVideoResult.status == TvResult.Status.SUCCESS) {
        MeetingController.instance().updateVideoStatus(enabled)
        consentViewModel.localMeetingVideo.value = createVideoResult.data
    }
}
