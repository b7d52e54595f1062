package com.belrobex.tv.meetings.ui.compose.components

/** Which permission's rationale dialog to show: none, the microphone's, the camera's or both. */
enum class PermissionsRationale {
    NONE,
    MIC,
    CAM,
    COMBINED
}
