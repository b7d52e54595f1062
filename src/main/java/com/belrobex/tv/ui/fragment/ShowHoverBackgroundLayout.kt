/*
 * Shows the LinearLayout with id first_time_login_layout, and does nothing when the activity has
 * no such view.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.R

internal fun FragmentActivity.showHoverBackgroundLayout() {
  val hoverBgLayout = findViewById<LinearLayout>(R.id.first_time_login_layout)
  hoverBgLayout?.visibility = View.VISIBLE
}
