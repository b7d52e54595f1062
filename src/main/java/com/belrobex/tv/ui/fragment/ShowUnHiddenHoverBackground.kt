/*
 * Sets the send-message hover container to VISIBLE, the reverse of hideUnHiddenHoverBackground. A
 * missing view makes it do nothing.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.R

// Shows the send-message hover background
fun showUnHiddenHoverBackground(activity: FragmentActivity) {
    activity.findViewById<LinearLayout>(R.id.hover_background_send_message)?.apply {
        visibility = View.VISIBLE
    }
}
