/*
 * Shows the recorded_meets_state_one layout alone, hiding the card list, the loader panel and the
 * error text. Both handlers use it when the list is empty and not loading.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.belrobex.tv.R

internal fun showLinearLayoutState(view: View) {
    view.findViewById<FrameLayout>(R.id.recorded_meet_card_list_container)?.visibility = View.GONE
    view.findViewById<LinearLayoutCompat>(R.id.recorded_meets_state_one)?.visibility = View.VISIBLE
    view.findViewById<ConstraintLayout>(R.id.recording_list_loader_container)?.visibility =
        View.GONE
    view.findViewById<TextView>(R.id.meet_create_error_text_view)?.visibility = View.GONE
}
