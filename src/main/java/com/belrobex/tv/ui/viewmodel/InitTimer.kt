/*
 * Emits an elapsed-time string about every second, measured from startTime to the device clock
 * minus the repository's server time difference. Hours, minutes and seconds are split off in turn,
 * each by subtracting its whole units. The difference is read again on every pass until the
 * coroutine is no longer active.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.data.datasource.TvRepository

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive

suspend fun FlowCollector<String>.initTimer(startTime: Long) {
    if (!currentCoroutineContext().isActive) return
    var serverTimeDifference = TvRepository.instance().getServerDifferTime().first()
    while (true) {
        if (serverTimeDifference != null) {
            var realTime = System.currentTimeMillis()
            realTime -= serverTimeDifference
            realTime -= startTime
            // The hour field is left out under one hour, which gives mm:ss instead of hh:mm:ss.
            val hourPart = TimeUnit.MILLISECONDS.toHours(realTime).run {
                if (this != 0L) String.format("%02d:", this) else ""
            }
            realTime -= TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(realTime))
            val minutePart = TimeUnit.MILLISECONDS.
            toMinutes(realTime).run {
                // format and keep it as String
                String.format("%02d", this)
            }
            realTime -= TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(realTime))
            val secondPart = TimeUnit.MILLISECONDS.
            toSeconds(realTime).run {
                // format and keep it as String
                String.format("%02d", this)
            }
            // For example, 3,725,000 ms elapsed: 1 hour leaves 125,000, 2 minutes leaves 5,000,
            // giving "01:02:05". An elapsed time of 125,000 ms alone gives "02:05".
            val timer = "$hourPart$minutePart:$secondPart"
            emit(timer)
            delay(1000)
        }
        if (!currentCoroutineContext().isActive) break
        serverTimeDifference = TvRepository.instance().getServerDifferTime().first()
    }
}
