/*
 * Lets a vertical drag on the stroke width selector change its weight. A down inside a widened
 * track marks the selector pressed and saves the current weight. Later scrolls map vertical travel
 * to a clamped new weight and pass it to the selector's listener.
 */
package app.picker

import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import app.permissions.dpToPx
import com.zoho.media.picker.ui.customviews.StrokeWidthSelector

class StrokeWidthGestureListener(private val selector: StrokeWidthSelector) : GestureDetector.SimpleOnGestureListener()
{
	private var initialStrokeWidth = 0f
	private var startY: Float = 0f
	private var hasStartedScroll = false

	override fun onDown(e: MotionEvent): Boolean
	{
		// The hit area reaches 10 dp left and 20 dp right of the track, at the track's height.
		val pressed = RectF(
			selector.trackRect.left - dpToPx(10),
			selector.trackRect.top,
			selector.trackRect.right + dpToPx(20),
			selector.trackRect.bottom,
		)
		val pressedChanged = pressed.contains(e.x, e.y)
		if (selector.pressed != pressedChanged)
		{
			selector.pressed = pressedChanged
			selector.invalidate()
			if (selector.pressed)
			{
				initialStrokeWidth = selector.strokeWeight
				hasStartedScroll = false
			}
		}
		return selector.pressed
	}

	override fun onScroll(
		e1: MotionEvent?,
		e2: MotionEvent,
		distanceX: Float,
		distanceY: Float
	): Boolean
	{
		if (selector.pressed && e1 != null)
		{
			if (!hasStartedScroll)
			{
				// Movement before the first scroll callback becomes the baseline, so the weight
				// does not jump.
				startY = e1.y - e2.y
				hasStartedScroll = true
			}
			var ratio = e1.y - e2.y - startY
			ratio /= selector.trackRect.height()
			val newValue =
				initialStrokeWidth + (selector.maxValue - selector.minValue) * ratio
			val clamped = newValue.coerceIn(selector.minValue, selector.maxValue)
			selector.strokeWeight = clamped
			selector.strokeWidthListener?.onStrokeWeightChanged(selector.strokeWeight)
			selector.invalidate()
		}
		return selector.pressed
	}
}
