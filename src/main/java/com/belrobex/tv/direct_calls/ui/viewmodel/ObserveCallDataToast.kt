/*
 * Shows an exception's message as a short toast on the application context.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication

@Suppress("NOTHING_TO_INLINE")
internal inline fun showObserveCallDataToast(e: IllegalStateException) {
    // A leading space is added before the message, and a null message appears as "null".
    Toast.makeText(BelrobexTvApplication.appContext, " ${e.message}" , Toast.LENGTH_SHORT).show()
}
