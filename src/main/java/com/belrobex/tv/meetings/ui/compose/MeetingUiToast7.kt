/*
 * Shows a long unmute_all_notification toast, then calls dismissUnMuteAllSnackBar on the view
 * model, so the toast is requested before the snackbar goes.
 */
package com.belrobex.tv.meetings.ui.compose

import com.belrobex.tv.R
import android.content.Context
import android.widget.Toast
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel

private fun showMeetingUiToast7(
    context: Context,
    meetingUiViewModel: MeetingUiViewModel,
) {
    Toast.makeText(context, context.getString(R.string.unmute_all_notification), Toast.LENGTH_LONG).show()
    meetingUiViewModel.dismissUnMuteAllSnackBar()
}
