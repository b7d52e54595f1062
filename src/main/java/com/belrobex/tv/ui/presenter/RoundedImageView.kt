package com.belrobex.tv.ui.presenter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/**
 * This custom ImageView will clip its image to a rounded rectangle
 * with a fixed corner radius of 12dp.
 */
class RoundedImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {

    /**
     * Reused across draws so onDraw allocates no new Path each frame.
     */
    private val path = Path()

    /**
     * The clip is set before super.onDraw so the image is drawn inside it. save and restore keep
     * the clip from affecting later drawing.
     */
    override fun onDraw(canvas: Canvas) {
        // Save the current state of the canvas.
        canvas.save()

        // Reset the path and define the new rounded rectangle area
        path.reset()
        // Converts 12dp to pixels, e.g. 24 px at density 2.0.
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f, // Corner radius in dp.
            context.resources.displayMetrics
        )
        // The eight values are x and y radii for each of the four corners.
        path.addRoundRect(
            RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
            Path.Direction.CW
        )

        // Set the clipping path to the defined rounded rectangle area.
        canvas.clipPath(path)

        // Now, let the super class draw the image inside the clipped path.
        super.onDraw(canvas)

        // Restore the canvas to its original state.
        canvas.restore()
    }
}
