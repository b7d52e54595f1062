/*
 * Collects the audio status flow from MeetingController for the consent screen; the ViewModel
 * extension passes each value to applyAudioDefaults, and the CoroutineScope one passes it to
 * setDefaultAudioEnabled.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun ConsentScreenViewModel.collectAudioStatus() {
    val audioStatusFlow = MeetingController.instance().getAudioStatus()
    // A failed result is ignored; a null value counts as disabled, because applyAudioDefaults
    // compares it with true.
    if(audioStatusFlow.isSuccess()) {
        (audioStatusFlow.data() as Flow<Boolean?>).collectLatest {isEnabled -> applyAudioDefaults(isEnabled)}
    }
}

suspend fun CoroutineScope.collectAudioStatus(viewModel: ConsentScreenViewModel) {
    val audioStatus = MeetingController.instance().audioStatus
    if (audioStatus.isSuccess()) {
        (audioStatus.data() as Flow<Boolean?>).collectLatest { setDefaultAudioEnabled(it, viewModel) }
    }
}
