/*
 * Sends each video status value from the shared MeetingController through setDefaultVideoEnabled
 * into the consent screen's view model.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

suspend fun CoroutineScope.collectVideoStatus(viewModel: ConsentScreenViewModel) {
    val videoStatus = MeetingController.instance().videoStatus
    // When d() is false, the call returns without collecting anything.
    if (videoStatus.d()) {
        videoStatus.b().collectLatest { setDefaultVideoEnabled(it, viewModel) }
    }
}
