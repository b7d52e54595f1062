/*
 * Switches the home view to its loading state: loader_layout becomes visible while content_layout
 * and app_loader_layout are hidden; absent ids are skipped.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrobex.tv.R

fun showHomeLayoutsAlternate(view: View) {

    view?.findViewById<LinearLayoutCompat>(R.id.content_layout)?.visibility = View.GONE
    view?.findViewById<LinearLayoutCompat>(R.id.loader_layout)?.visibility = View.VISIBLE
    view?.findViewById<ConstraintLayout>(R.id.app_loader_layout)?.visibility = View.GONE


}
