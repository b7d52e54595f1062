package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.collectLatest

import com.belrobex.tv.meetings.data.MeetingController

private suspend fun ConsentScreenViewModel.collectVideoStatus() {
    val videoStatusFlow = MeetingController.instance().getVideoStatus()
    // With no flow this returns at once, leaving the video defaults unchanged.
    if(videoStatusFlow.hasValue()){
        videoStatusFlow.getValue().collectLatest {isEnabled -> applyVideoDefaults(isEnabled)}
    }
}
