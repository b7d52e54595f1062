/*
 * Opens the recording-started dialog by launching ShowDialogActivity, first setting the view
 * model's isBackPressed flag to true.
 */
package com.belrobex.tv.meetings.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.belrobex.tv.meetings.ui.activity.ShowDialogActivity
import com.belrobex.tv.meetings.ui.compose.entity.DialogType
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel

fun showMeetingUiRecordingStartedDialog(
    meetingUiViewModel: MeetingUiViewModel,
    activity: Activity,
    context: Context,
) {
    meetingUiViewModel.isBackPressed = true
    val intent = Intent(activity, ShowDialogActivity::class.java)
    // The dialog type travels as the enum's toString() text under the DIALOG_TYPE key.
    intent.putExtra("DIALOG_TYPE", DialogType.MEETING_RECORDING_STARTED_DIALOG.toString())
    // The intent is built with the activity but started through the given context.
    context.startActivity(intent, null)
}
