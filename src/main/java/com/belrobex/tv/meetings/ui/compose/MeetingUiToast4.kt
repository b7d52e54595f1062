/*
 * Shows a long toast with the new_sign_in_continue_as_host_cancelled string, resolved from the
 * same context that displays it.
 */
package com.belrobex.tv.meetings.ui.compose

import com.belrobex.tv.R
import android.content.Context
import android.widget.Toast

fun showMeetingUiToast4(context: Context) {
    Toast
        .makeText(
            context,
            context.getString(R.string.new_sign_in_continue_as_host_cancelled),
            Toast.LENGTH_LONG
        ).show()
}
