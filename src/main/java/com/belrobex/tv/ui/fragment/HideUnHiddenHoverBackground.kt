/*
 * Sets the send-message hover container to GONE. If the current layout has no view with that id,
 * nothing happens.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.R

// Hides the send-message hover background
fun hideUnHiddenHoverBackground(activity: FragmentActivity) {
    activity.findViewById<LinearLayout>(R.id.hover_background_send_message)?.apply {
        visibility = View.GONE
    }
}
