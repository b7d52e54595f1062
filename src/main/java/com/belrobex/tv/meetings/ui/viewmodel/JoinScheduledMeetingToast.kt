/*
 * Shows the join_meeting_via_scheduled_meeting string as a long toast from the application
 * context; each call of run shows one more toast.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R

/**
 * Toast shown from joinScheduledMeeting.
 */
internal class JoinScheduledMeetingToast {
    fun run() {
        Toast.makeText(
            BelrobexTvApplication.getAppContext(),
            R.string.join_meeting_via_scheduled_meeting,
            Toast.LENGTH_LONG,
        ).show()
    }
}
