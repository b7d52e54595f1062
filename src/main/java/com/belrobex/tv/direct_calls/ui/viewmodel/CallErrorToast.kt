package com.belrobex.tv.direct_calls.ui.viewmodel

import android.app.Activity
import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R

/** Toasts [errorMessage] (or a fallback string resource when null) and finishes [activity]. */
internal fun showCallErrorAndFinish(errorMessage: String?, activity: Activity) {
    val msg = errorMessage ?: activity.getString(R.string.call_failed_error_msg)
    // Uses the application context because the activity is finished right after the toast is
    // shown.
    Toast.makeText(BelrobexTvApplication.appContext, msg, Toast.LENGTH_LONG).show()
    activity.finish()
}
