/*
 * Builds a coroutine body that, when a positionListener exists, runs PositionUpdaterCoroutine on
 * the playback dispatcher, then hands the listener the new timeline.
 */
package app.player

import com.google.android.exoplayer2.Timeline
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

fun TimelineUpdater(
    controller: PlayerController,
    timeline: Timeline,
    windowIndex: Int
): suspend CoroutineScope.() -> Unit = {
    val listener = controller.positionListener
    if (listener != null) {
        withContext(controller.dispatcher, PositionUpdaterCoroutine(controller))
        listener.onTimelineChanged(timeline)
    }
}
