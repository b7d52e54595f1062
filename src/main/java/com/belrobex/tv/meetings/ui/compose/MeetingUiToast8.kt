/*
 * Shows a long toast with the hand_lowered string, the counterpart of the hand_raised toast.
 */
package com.belrobex.tv.meetings.ui.compose

import com.belrobex.tv.R
import android.content.Context
import android.widget.Toast

private fun showMeetingUiToast8(context: Context) {
    Toast.makeText(context, context.getString(R.string.hand_lowered), Toast.LENGTH_LONG).show()
}
