/*
 * Shows the join_meeting_2 string resource as a long-duration toast, using the application
 * context; each call of run shows one more toast.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R

/**
 * Second toast shown from joinMeeting.
 */
internal class JoinMeetingSecondToast {
    fun run() {
        Toast.makeText(
            BelrobexTvApplication.getAppContext(),
            R.string.join_meeting_2,
            Toast.LENGTH_LONG,
        ).show()
    }
}
