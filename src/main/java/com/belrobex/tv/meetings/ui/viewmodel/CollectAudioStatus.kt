package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.collectLatest

import com.belrobex.tv.meetings.data.MeetingController

private suspend fun ConsentScreenViewModel.collectAudioStatus() {
    val audioStatusFlow = MeetingController.instance().getAudioStatus()
    // With no flow this returns at once, leaving the audio defaults unchanged.
    if(audioStatusFlow.hasValue()) {
        audioStatusFlow.getValue().collectLatest {isEnabled -> applyAudioDefaults(isEnabled)}
    }
}
