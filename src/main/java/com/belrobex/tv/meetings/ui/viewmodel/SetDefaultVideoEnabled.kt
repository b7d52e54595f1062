/*
 * Saves the requested video default globally, but turns video on only when the camera is available
 * and permitted.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

suspend fun setDefaultVideoEnabled(b: Boolean?, viewModel: ConsentScreenViewModel) {
    // A null request counts as false, and this default is kept even when the camera is blocked.
    MeetingController.defaultEnableVideo.value = b == true

    // Check if state allows enabling
    if (viewModel.isCameraAvailable.value && viewModel.hasCamPermission.value) {
        viewModel.enableVideo.value = b == true
    } else {
        viewModel.enableVideo.value = false
    }
}
