/*
 * Saves the requested audio default globally, but turns audio on only when the mic is available
 * and permitted.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

suspend fun setDefaultAudioEnabled(b: Boolean?, viewModel: ConsentScreenViewModel) {
    // A null request counts as false, and this default is kept even when the mic is blocked.
    MeetingController.defaultEnableAudio.value = b == true

    // Check if state allows enabling
    if (viewModel.isMicAvailable.value && viewModel.hasMicPermission.value) {
        viewModel.enableAudio.value = b == true
    } else {
        viewModel.enableAudio.value = false
    }
}
