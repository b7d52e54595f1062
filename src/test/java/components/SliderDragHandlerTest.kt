package components

import org.junit.Assert.assertEquals
import org.junit.Test

class SliderDragHandlerTest {
    // 10 s of media on a 1000 px track (0.1 px per ms), kept range 0..4000 ms, at least 1 s and at
    // most 5 s long.
    private fun state() = ComposeState(10_000L, 1_000L, 5_000L, 0L, 4_000L).apply { trackWidth.value = 1000f }

    private fun drag(mode: Int, delta: Float): Pair<Long, Long> {
        var reported: Pair<Long, Long>? = null
        val state = state()
        SliderDragHandler(state, { start: Any?, end: Any? -> reported = (start as Long) to (end as Long) }, mode).invoke(delta)
        assertEquals(true, state.dragged)
        return reported!!
    }

    @Test
    fun handlesKeepTheRangeWithinItsBounds() {
        // The start handle stops 1 s before the end, and never goes before the media's start.
        assertEquals(3_000L to 4_000L, drag(0, 500f))
        assertEquals(0L to 4_000L, drag(0, -50f))
        // The end handle grows the range up to 5 s ...
        assertEquals(0L to 4_500L, drag(1, 50f))
        // ... and past that moves the whole 5 s window along instead.
        assertEquals(1_000L to 6_000L, drag(1, 200f))
    }
}
