/*
 * Emits, about once a minute, how late the current moment is past a scheduled time, or null when
 * it is not more than a minute late. The current moment is the device clock minus the repository's
 * server time difference. That difference is read again on every loop pass. The text is built from
 * hour and minute string resources, each picked as singular or plural. The loop ends only when the
 * collecting coroutine is no longer active.
 */
package com.belrobex.tv.ui.viewmodel

import android.content.Context

import com.belrobex.tv.R
import com.belrobex.tv.data.datasource.TvRepository

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive

suspend fun FlowCollector<String?>.initDelayTimer(scheduledMillis: Long, context: Context) {
    if (!currentCoroutineContext().isActive) return
    var serverTimeDifference = TvRepository.instance().getServerDifferTime().first()
    while (true) {
        // While no difference is known, nothing is emitted and the loop does not wait before
        // reading the difference again.
        if (serverTimeDifference != null) {
            var realTime = System.currentTimeMillis()
            realTime -= serverTimeDifference
            var diff = realTime - scheduledMillis
            // Only lateness above one minute is shown, so totalMinutes is at least 1 below. For
            // example, a diff of 3,720,000 ms gives 62 minutes, which is hours 1 and minutes 2.
            if (diff > 60 * 1000) {
                val totalMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                val hours = totalMinutes / 60
                val minutes = totalMinutes % 60
                var delayTime: String?
                if (minutes > 0 && hours > 0) {
                    val hour = context.getString(
                        if (hours > 1L) R.string.hours else R.string.hour
                    )
                    val minute = context.getString(
                        if (minutes > 1L) R.string.minutes else R.string.minute
                    )
                    delayTime = "$hours $hour $minutes $minute"
                } else if (hours > 0) {
                    val hour = context.getString(
                        if (hours > 1L) R.string.hours else R.string.hour
                    )
                    delayTime = "$hours $hour"
                } else {
                    val minute = context.getString(
                        if (minutes > 1L) R.string.minutes else R.string.minute
                    )
                    delayTime = "$minutes $minute"
                }
                emit(delayTime)
            } else {
                emit(null)
            }
            delay(1 * 60 * 1000)
        }
        if (!currentCoroutineContext().isActive) break
        serverTimeDifference = TvRepository.instance().getServerDifferTime().first()
    }
}
