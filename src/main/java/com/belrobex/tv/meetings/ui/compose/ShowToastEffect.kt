/*
 * Shows a long-duration toast with the screen_manual_share_toast string resource, using the
 * context it was given.
 */
package com.belrobex.tv.meetings.ui.compose

import android.content.Context
import android.widget.Toast
import com.belrobex.tv.R

class ShowToastEffect(private val context: Context) {
    suspend operator fun invoke() {
        Toast.makeText(context, R.string.screen_manual_share_toast, Toast.LENGTH_LONG).show()
    }
}
