package ui.spinner

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * The arc a [SpinnerDrawable] draws: its paints and colors, its trims and rotation in turns, and
 * the values the current animation cycle started from.
 */
class ArcState {
    @JvmField val arcRect = RectF()
    @JvmField val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.SQUARE
    }
    @JvmField val circlePaint = Paint().apply { color = Color.TRANSPARENT }
    @JvmField var colors = IntArray(0)
    @JvmField var colorIndex = 0
    @JvmField var currentColor = 0
    @JvmField var alpha = 255
    @JvmField var strokeWidth = 0f
    @JvmField var arrowWidth = 0f
    @JvmField var startTrim = 0f
    @JvmField var endTrim = 0f
    @JvmField var rotation = 0f
    @JvmField var startingStartTrim = 0f
    @JvmField var startingEndTrim = 0f
    @JvmField var startingRotation = 0f
}
