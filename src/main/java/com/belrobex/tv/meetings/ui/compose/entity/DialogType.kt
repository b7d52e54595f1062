package com.belrobex.tv.meetings.ui.compose.entity

/** The dialogs ShowDialogActivity hosts, passed by name in its "DIALOG_TYPE" extra. */
enum class DialogType {
    END_MEETING_DIALOG,
    LEAVE_MEETING_DIALOG,
    MEETING_RECORDING_STARTED_DIALOG
}
