/*
 * Shows the recording card list together with the meet_create_error_text_view TextView, and hides
 * the empty-state layout and the loader panel. The loading-flag handler uses it once loading ends
 * with a non-empty list.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.belrobex.tv.R

internal fun showFrameAndTextOnly(view: View) {
    view.findViewById<FrameLayout>(R.id.recorded_meet_card_list_container)?.visibility =
        View.VISIBLE
    view.findViewById<LinearLayoutCompat>(R.id.recorded_meets_state_one)?.visibility = View.GONE
    view.findViewById<ConstraintLayout>(R.id.recording_list_loader_container)?.visibility =
        View.GONE
    view.findViewById<TextView>(R.id.meet_create_error_text_view)?.visibility = View.VISIBLE
}
