/*
 * Sends each audio status value from the shared MeetingController through setDefaultAudioEnabled
 * into the consent screen's view model.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

suspend fun CoroutineScope.collectAudioStatus(viewModel: ConsentScreenViewModel) {
    val audioStatus = MeetingController.instance().audioStatus
    // When d() is false, the call returns without collecting anything.
    if (audioStatus.d()) {
        audioStatus.b().collectLatest { setDefaultAudioEnabled(it, viewModel) }
    }
}
