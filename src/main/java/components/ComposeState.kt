package components

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver

/**
 * State of the video trimmer, in milliseconds: the media's duration, the playback position, the
 * kept range (startState..endState) and the bounds on its length. A start or end of -1 means the
 * media's start or end. refresh() brings the range back inside those bounds after a change.
 */
class ComposeState(duration: Long, minDuration: Long, maxDuration: Long, trimStart: Long, trimEnd: Long) {
    val durationState = mutableStateOf(duration)
    val positionState = mutableStateOf(0L)
    val minDuration = mutableStateOf(minDuration)
    val maxDuration = mutableStateOf(maxDuration)
    val startState = mutableStateOf(trimStart)
    val endState = mutableStateOf(trimEnd)
    // Set while a handle is dragged faster than the thumbnails can follow.
    val hasMovedSliderFast = mutableStateOf(false)
    // Set while the position marker follows playback.
    val isTrackingPlayback = mutableStateOf(false)
    // The drag handlers' view of the range in pixels of the track, trackWidth wide.
    @JvmField val trackWidth = mutableStateOf(0f)
    @JvmField val minSelectionWidth = derivedStateOf { this.minDuration.value * pixelsPerMillis() }
    // Set once a handle has been dragged.
    @JvmField var dragged = false

    fun durationMillis(): Long = durationState.value
    fun startMillis(): Long = startState.value
    fun endMillis(): Long = endState.value
    fun pixelsPerMillis(): Float = if (durationState.value > 0L) trackWidth.value / durationState.value else 0f
    fun startOffset(): Float = startState.value * pixelsPerMillis()
    fun selectionWidth(): Float = (endState.value - startState.value) * pixelsPerMillis()
    fun maxSelectionWidth(): Float = maxDuration.value * pixelsPerMillis()

    init {
        refresh()
    }

    fun updateTrimmerPosition(startMs: Long, endMs: Long) {
        startState.value = startMs
        endState.value = endMs
        refresh()
    }

    /**
     * Keeps 0 <= start <= end <= duration, shortens a range longer than maxDuration from its end,
     * and widens one shorter than minDuration towards the end, or back from the end of the media
     * when there is no room. A media shorter than minDuration is kept whole. Example: duration
     * 60000, min 1000, max 30000 and the range 10000..50000 become 10000..40000.
     */
    fun refresh() {
        val duration = durationState.value.coerceAtLeast(0L)
        var start = startState.value.coerceIn(0L, duration)
        var end = if (endState.value < 0L) duration else endState.value.coerceIn(start, duration)
        val maxLength = maxDuration.value
        if (maxLength > 0L && end - start > maxLength) {
            end = start + maxLength
        }
        val minLength = minDuration.value.coerceAtMost(duration)
        if (end - start < minLength) {
            end = (start + minLength).coerceAtMost(duration)
            start = end - minLength
        }
        startState.value = start
        endState.value = end
        positionState.value = positionState.value.coerceIn(0L, duration)
    }

    companion object {
        val Saver: Saver<ComposeState, Any> = listSaver(
            save = {
                listOf(it.durationState.value, it.minDuration.value, it.maxDuration.value,
                    it.startState.value, it.endState.value, it.positionState.value)
            },
            restore = {
                ComposeState(it[0], it[1], it[2], it[3], it[4]).apply { positionState.value = it[5] }
            }
        )
    }
}
