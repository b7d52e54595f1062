package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.R

// The counterpart of showHoverBackgroundLayout: nothing changes when the layout lacks this id.
internal fun hideHoverBackground(activity: FragmentActivity) {
  activity.findViewById<LinearLayout>(R.id.first_time_login_layout)?.visibility = View.GONE
}
