/*
 * Shows a long toast with the meeting-entering string resource, using the application context held
 * by BelrobexTvApplication.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.showConsentToast() {
    Toast.makeText(BelrobexTvApplication.appContext, R.string.meeting_entering_toast, Toast.LENGTH_LONG).show()
}
