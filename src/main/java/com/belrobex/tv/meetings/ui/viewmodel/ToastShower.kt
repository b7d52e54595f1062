/*
 * Shows the long microphone-busy toast through the application context, so no activity reference
 * is required.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R

internal suspend fun showToast() {
    Toast.makeText(BelrobexTvApplication.appContext, R.string.microphone_is_busy, Toast.LENGTH_LONG).show()
}
