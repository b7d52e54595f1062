/*
 * Hides the activity's un_hidden_hover layout with GONE, and does nothing if that view isn't in
 * the current layout.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.R

internal fun FragmentActivity.UnHiddenHoverHide() {
    findViewById<LinearLayout>(R.id.un_hidden_hover)?.let { view ->
        view.visibility = View.GONE
    }
}
