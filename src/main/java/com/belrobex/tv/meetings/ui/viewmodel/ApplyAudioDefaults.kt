package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

internal fun ConsentScreenViewModel.applyAudioDefaults(isEnabled: Boolean?) {
    val isExpectedAudioStatusEnable = (isEnabled == true)
    MeetingController.defaultEnableAudio.value = isExpectedAudioStatusEnable

    // Logic for enabling audio depends on both mic availability and permission
    val canEnableAudio = isMicAvailable.value && hasMicPermission.value

    // A null request counts as false; the default keeps the request even when the mic cannot be
    // used.
    enableAudio.value = isExpectedAudioStatusEnable && canEnableAudio
}
