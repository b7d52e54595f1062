/*
 * Sets the same visibility as showConstraintLayoutOnly: the loader panel is visible and the other
 * three views are gone. The empty-flag handler calls it while listLoader is true.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.belrobex.tv.R

internal fun showConstraintLayoutState(view: View) {
    // Each findViewById searches the given view's subtree for the id.
    view.findViewById<FrameLayout>(R.id.recorded_meet_card_list_container)?.visibility = View.GONE
    view.findViewById<LinearLayoutCompat>(R.id.recorded_meets_state_one)?.visibility = View.GONE
    view.findViewById<ConstraintLayout>(R.id.recording_list_loader_container)?.visibility =
        View.VISIBLE
    view.findViewById<TextView>(R.id.meet_create_error_text_view)?.visibility = View.GONE
}
