/*
 * Shows a long mute_all_notification toast, then dismisses the view model's unmute-all snackbar,
 * the same dismissal the unmute-all toast performs.
 */
package com.belrobex.tv.meetings.ui.compose

import com.belrobex.tv.R
import android.content.Context
import android.widget.Toast
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel

private fun showMeetingUiToast6(
    context: Context,
    meetingUiViewModel: MeetingUiViewModel,
) {
    Toast.makeText(context, context.getString(R.string.mute_all_notification), Toast.LENGTH_LONG).show()
    meetingUiViewModel.dismissUnMuteAllSnackBar()
}
