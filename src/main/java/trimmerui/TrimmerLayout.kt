/*
 * Draws a video trim bar in Compose and edits the trim range held in ComposeState while the user
 * drags. One scale, milliseconds per pixel of the bar's width, turns times into x positions for
 * the layout and pixels into times for the drag handlers. Each handle writes its end of the range
 * on every drag event.
 */
package trimmerui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import components.ComposeState
import kotlin.math.roundToInt

/**
 * The video trimmer: the background (the frame strip) under a frame, the kept range outlined, a
 * drag handle at each end of it and a marker at the playback position. Dragging a handle moves
 * that end of the range (refresh() keeps it within bounds); onTrimChanged gets the range when the
 * drag ends, and handle is told whether it is being dragged.
 */
@Composable
fun TrimmerLayout(
    state: ComposeState,
    modifier: Modifier,
    onTrimChanged: ((Long, Long) -> Unit)?,
    handleWidth: Dp,
    frameBorder: BorderStroke,
    selectionBorder: BorderStroke,
    handle: @Composable (Boolean) -> Unit,
    background: @Composable () -> Unit,
) {
    BoxWithConstraints(modifier.height(48.dp).border(frameBorder)) {
        background()
        val duration = state.durationState.value
        val widthPx = constraints.maxWidth.toFloat()
        // With no duration or no width there is no scale, so only the background is drawn. For
        // example, 60000 ms on 600 px gives 100 ms per px, and a range of 15000 to 45000 ms lies
        // at 150 to 450 px.
        if (duration > 0L && widthPx > 0f) {
            val density = LocalDensity.current
            val msPerPx = duration / widthPx
            val startX = state.startState.value / msPerPx
            val endX = state.endState.value / msPerPx
            val handlePx = with(density) { handleWidth.toPx() }
            // The width is clamped at 0, so an end left of the start draws nothing instead of a
            // negative size.
            Box(
                Modifier
                    .offset { IntOffset(startX.roundToInt(), 0) }
                    .width(with(density) { (endX - startX).coerceAtLeast(0f).toDp() })
                    .fillMaxHeight()
                    .border(selectionBorder)
            )
            val positionX = state.positionState.value / msPerPx
            Box(
                Modifier
                    .offset { IntOffset(positionX.roundToInt(), 0) }
                    .width(2.dp)
                    .fillMaxHeight()
                    .background(Color.White)
            )
            for (isStart in listOf(true, false)) {
                // The loop always runs its two passes in the same order, so each handle keeps its
                // own remembered pressed flag.
                var pressed by remember { mutableStateOf(false) }
                // The start handle sits just left of startX and the end handle just right of endX,
                // so both stay outside the kept range; with a 24 px handle and startX 150, the
                // start handle spans 126 to 150.
                val x = if (isStart) startX - handlePx else endX
                Box(
                    Modifier
                        .offset { IntOffset(x.roundToInt(), 0) }
                        .width(handleWidth)
                        .fillMaxHeight()
                        .pointerInput(state, isStart, msPerPx, handlePx) {
                            detectHorizontalDragGestures(
                                onDragStart = { pressed = true },
                                onDragEnd = {
                                    pressed = false
                                    onTrimChanged?.invoke(state.startState.value, state.endState.value)
                                },
                                onDragCancel = { pressed = false },
                            ) { _, dragAmount ->
                                val deltaMs = (dragAmount * msPerPx).toLong()
                                // A single drag event that moves farther than a handle's width
                                // marks the move as fast.
                                state.hasMovedSliderFast.value = kotlin.math.abs(dragAmount) > handlePx
                                // Each event adds its pixels times msPerPx, cut toward zero, e.g.
                                // 3.5 px at 100 ms/px adds 350 ms; a cancelled drag keeps what it
                                // moved but never calls onTrimChanged.
                                if (isStart) state.startState.value += deltaMs else state.endState.value += deltaMs
                                state.refresh()
                            }
                        }
                ) {
                    Box(Modifier.fillMaxSize()) { handle(pressed) }
                }
            }
        }
    }
}
