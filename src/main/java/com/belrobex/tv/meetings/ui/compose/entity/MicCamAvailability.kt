package com.belrobex.tv.meetings.ui.compose.entity

/** Which of the microphone and camera the device has. */
enum class MicCamAvailability {
    BOTH_SOURCE,
    ONLY_MIC,
    ONLY_CAM,
    NO_SOURCE
}
