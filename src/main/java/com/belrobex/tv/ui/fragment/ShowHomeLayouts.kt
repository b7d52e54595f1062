/*
 * Switches the home view to its content state: content_layout becomes visible while both loader
 * layouts are hidden; ids absent from the view are skipped.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrobex.tv.R

fun showHomeLayouts(view: View) {

    view?.findViewById<LinearLayoutCompat>(R.id.content_layout)?.visibility = View.VISIBLE
    view?.findViewById<LinearLayoutCompat>(R.id.loader_layout)?.visibility = View.GONE
    view?.findViewById<ConstraintLayout>(R.id.app_loader_layout)?.visibility = View.GONE


}
