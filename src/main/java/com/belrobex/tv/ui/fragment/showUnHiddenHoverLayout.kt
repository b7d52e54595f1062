/*
 * Makes the unhidden hover background visible, or does nothing when the activity lacks that view.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.R

internal fun showUnHiddenHoverLayout(activity: FragmentActivity) {
    activity.findViewById<LinearLayout>(R.id.unhidden_hover_background)?.visibility = View.VISIBLE
}
