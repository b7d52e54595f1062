package com.belrobex.tv.ui.fragment

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrobex.tv.R

/**
 * A meeting is going on or scheduled: the calls container shows in place of the new and join
 * meeting cards. Missing layouts are skipped, as in OnViewCreatedHideLayouts.
 */
internal fun View.OnViewCreatedBranch() {
    findViewById<LinearLayoutCompat>(R.id.newMeeting)?.visibility = View.GONE
    findViewById<LinearLayoutCompat>(R.id.joinMeeting)?.visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.callsAvailableContainer)?.visibility = View.VISIBLE
}
