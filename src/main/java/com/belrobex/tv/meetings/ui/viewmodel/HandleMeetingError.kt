package com.belrobex.tv.meetings.ui.viewmodel

import android.widget.Toast

import com.belrobex.tv.BelrobexTvApplication

/**
 * Shows the error message as a long Toast.
 * @param errorMessage The message to show.
 */
private fun handleMeetingError(
    errorMessage: CharSequence,
) {
    // The application context keeps the Toast from depending on any Activity; call this on a
    // Looper thread.
    Toast.makeText(BelrobexTvApplication.appContext, errorMessage, Toast.LENGTH_LONG).show()
}
