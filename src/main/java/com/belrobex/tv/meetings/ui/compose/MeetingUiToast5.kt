/*
 * Shows a long toast with the hand_raised string resolved from the given context.
 */
package com.belrobex.tv.meetings.ui.compose

import com.belrobex.tv.R
import android.content.Context
import android.widget.Toast

private fun showMeetingUiToast5(context: Context) {
    Toast.makeText(context, context.getString(R.string.hand_raised), Toast.LENGTH_LONG).show()
}
