/*
 * Collects the video status flow from MeetingController for the consent screen; the ViewModel
 * extension passes each value to applyVideoDefaults, and the CoroutineScope one passes it to
 * setDefaultVideoEnabled.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun ConsentScreenViewModel.collectVideoStatus() {
    val videoStatusFlow = MeetingController.instance().getVideoStatus()
    // A failed result is ignored; video turns on only when the value is true and the camera is
    // both available and permitted.
    if(videoStatusFlow.isSuccess()){
        (videoStatusFlow.data() as Flow<Boolean?>).collectLatest {isEnabled -> applyVideoDefaults(isEnabled)}
    }
}

suspend fun CoroutineScope.collectVideoStatus(viewModel: ConsentScreenViewModel) {
    val videoStatus = MeetingController.instance().videoStatus
    if (videoStatus.isSuccess()) {
        (videoStatus.data() as Flow<Boolean?>).collectLatest { setDefaultVideoEnabled(it, viewModel) }
    }
}
