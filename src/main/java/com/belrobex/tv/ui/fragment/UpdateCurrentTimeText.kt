/*
 * Writes the current time, formatted by the shared formatter in the ref, into txt_meeting_time,
 * and skips this when the fragment has no view.
 */
package com.belrobex.tv.ui.fragment

import android.widget.TextView
import com.belrobex.tv.R
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

internal fun updateCurrentTimeText(fragment: HomeFragment, sdf: Ref.ObjectRef<SimpleDateFormat>) {
  val scheduleDateView = fragment.view?.findViewById<TextView>(R.id.txt_meeting_time)
  scheduleDateView?.text = sdf.element.format(Date())
}
