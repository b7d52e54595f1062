/*
 * Shows the join_meeting string resource as a long-duration toast, built from the application-wide
 * context rather than an activity.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R

/**
 * Toast shown from joinMeeting.
 */
internal class JoinMeetingFirstToast {
    fun run() {
        Toast.makeText(
            BelrobexTvApplication.getAppContext(),
            R.string.join_meeting,
            Toast.LENGTH_LONG,
        ).show()
    }
}
