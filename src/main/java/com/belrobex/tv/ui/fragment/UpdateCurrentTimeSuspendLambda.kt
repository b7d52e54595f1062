/*
 * Writes the current time, formatted by the shared formatter in the Ref, into the fragment's time
 * view.
 */
package com.belrobex.tv.ui.fragment

import android.widget.TextView

import com.belrobex.tv.R

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.internal.Ref

fun updateCurrentTimeSuspendLambda(
    fragment: RecordedMeetFragment,
    timeFormatter: Ref.ObjectRef<SimpleDateFormat>
) {
    // A null view leaves the call doing nothing.
    val tvCurrentTime = fragment.view?.findViewById<TextView>(R.id.tv_current_time)
    tvCurrentTime?.text = timeFormatter.element.format(Date())
}
