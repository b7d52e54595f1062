package com.belrobex.tv.meetings.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import java.util.concurrent.TimeUnit

/**
 * Timer flow body: emits an "MM:SS" (or "HH:MM:SS" once an hour elapses)
 * formatted timer string once per second for as long as the
 * viewModelScope stays active.
 */
internal class MeetingUiViewModelTimerLoop(
    private val startTime: Long,
    private val model: MeetingUiViewModel,
) {
    /**
     * Drives the per-second tick. Computes the elapsed time once as
     * `System.currentTimeMillis() - MeetingController.serverDiffTime
     * - startTime`, then loops every 1 000 ms while the viewModelScope
     * stays active, formatting the elapsed duration as `HH:MM:SS` when an
     * hour has elapsed and `MM:SS` otherwise, and emitting one string per
     * tick to [collector].
     */
    suspend fun run(collector: FlowCollector<String>) {
        // The clock is read only once. After that, the elapsed time advances by exactly 1 000 ms
        // per tick, so it does not resync with the clock.
        var epoch = System.currentTimeMillis() - MeetingController.serverDiffTime - startTime
        // Stops once viewModelScope is cancelled. delay also throws cancellation at that point.
        while (model.viewModelScope.isActive) {
            val elapsed = TimeUnit.MILLISECONDS.toHours(epoch)
            // The hour prefix appears only once an hour has elapsed. For example, 3 725 000 ms
            // gives hours 1, minutes 62−60=2 and seconds 3725−3720=5, which shows "01:02:05".
            val hours = if (elapsed != 0L) String.format("%02d:", elapsed) else ""
            val minutes = TimeUnit.MILLISECONDS.toMinutes(epoch) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(epoch))
            val seconds = TimeUnit.MILLISECONDS.toSeconds(epoch) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(epoch))
            // Under an hour, 65 000 ms gives "01:05".
            collector.emit(hours + String.format("%02d:%02d", minutes, seconds))
            epoch += 1_000
            delay(1_000L)
        }
    }
}
