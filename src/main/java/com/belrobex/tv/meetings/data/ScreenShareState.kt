package com.belrobex.tv.meetings.data

/** One state of a shared screen: who shares it and the last frame, base64-encoded (observeScreenShare reads it). */
data class ScreenShareState(
    val screenSharerCallId: String?,
    val screenSharerName: String,
    val base64Frame: String?,
)
