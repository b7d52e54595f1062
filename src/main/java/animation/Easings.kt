package animation

import android.animation.TimeInterpolator
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/**
 * Easing curves for the picker's own animations.
 */
object Easings {
    /**
     * Overshoots its end and settles there in a few shrinking swings: 0 at 0, 1 at 1.
     */
    val easeOutElastic = TimeInterpolator { x ->
        when (x) {
            0f -> 0f
            1f -> 1f
            else -> (2.0.pow(-10.0 * x) * sin((x * 10 - 0.75) * (2 * PI / 3)) + 1).toFloat()
        }
    }
}
