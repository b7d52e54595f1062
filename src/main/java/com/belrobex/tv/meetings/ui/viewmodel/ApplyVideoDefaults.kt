package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController

internal fun ConsentScreenViewModel.applyVideoDefaults(isEnabled: Boolean?) {
    val isExpectedVideoStatusEnable = (isEnabled == true)
    MeetingController.defaultEnableVideo.value = isExpectedVideoStatusEnable

    // Logic for enabling video depends on both camera availability and permission
    val canEnableVideo = isCameraAvailable.value && hasCamPermission.value

    // A null request counts as false; the default keeps the request even when the camera cannot be
    // used.
    enableVideo.value = isExpectedVideoStatusEnable && canEnableVideo
}
