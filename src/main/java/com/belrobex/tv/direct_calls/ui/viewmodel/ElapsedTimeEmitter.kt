/*
 * Produces a once-per-second call timer as the body of a flow. The server clock sets the starting
 * offset once, and after that the count advances locally by one second per iteration until the
 * view model's scope is no longer active.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel

import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import java.util.concurrent.TimeUnit

/**
 * Emits the elapsed time since [startTime], measured against [DirectCallWrapper.serverTime]
 * and formatted as `[HH:]MM:SS`, once per second while [viewModelScope] is active.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun FlowCollector<String>.emitElapsedTime(
    startTime: Long,
    viewModel: DirectCallsViewModel,
) {
    // Server time is read only once. Later ticks add 1000 ms instead of reading the clock again.
    val serverTime = DirectCallWrapper.serverTime()
    var elapsedTimeMillis = serverTime - startTime
    while (viewModel.viewModelScope.isActive) {
        // For example, 3,725,000 ms gives hours 1, minutes 62−60=2 and seconds 3725−3720=5, shown
        // as 01:02:05. Under one hour the prefix is dropped, so 125,000 ms shows as 02:05.
        val formattedTime = String.format(
            "%s%02d:%02d",
            if (TimeUnit.MILLISECONDS.toHours(elapsedTimeMillis) != 0L) {
                String.format("%02d:", TimeUnit.MILLISECONDS.toHours(elapsedTimeMillis))
            } else {
                ""
            },
            TimeUnit.MILLISECONDS.toMinutes(elapsedTimeMillis) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedTimeMillis)),
            TimeUnit.MILLISECONDS.toSeconds(elapsedTimeMillis) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedTimeMillis))
        )
        emit(formattedTime)
        elapsedTimeMillis += 1000
        delay(1000)
    }
}
