/*
 * Shows a long Android toast with the direct_call_microphone_kept_on_call_ends_exit string text in
 * the given context.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import android.content.Context
import android.widget.Toast
import com.belrobex.tv.R

internal fun showMicStateToast(context: Context) {
    Toast.makeText(
        context,
        R.string.direct_call_microphone_kept_on_call_ends_exit,
        Toast.LENGTH_LONG
    ).show()
}
