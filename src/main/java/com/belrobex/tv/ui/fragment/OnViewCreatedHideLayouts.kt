/*
 * Hides the newMeeting, joinMeeting and callsAvailableContainer views under this view with GONE,
 * skipping any that are missing so a layout without some of them still works.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrobex.tv.R

internal fun View.OnViewCreatedHideLayouts() {
    findViewById<LinearLayoutCompat>(R.id.newMeeting)?.let {
        it.visibility = View.GONE
    }
    findViewById<LinearLayoutCompat>(R.id.joinMeeting)?.let {
        it.visibility = View.GONE
    }
    findViewById<ConstraintLayout>(R.id.callsAvailableContainer)?.let {
        it.visibility = View.GONE
    }
}
