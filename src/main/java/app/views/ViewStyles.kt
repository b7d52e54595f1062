package app.views

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import androidx.core.view.updatePadding
import app.permissions.dpToPx

/**
 * Gives the view a rounded background of the given colour (0 leaves it see-through). From minSdk
 * on, the view is also clipped to that shape, so an image gets the rounded corners too.
 */
fun View.setSolidColor(cornerRadiusDp: Int, color: Int, minSdk: Int) {
    background = GradientDrawable().apply {
        cornerRadius = dpToPx(cornerRadiusDp)
        setColor(color)
    }
    if (Build.VERSION.SDK_INT >= minSdk) {
        clipToOutline = true
    }
}

/**
 * From minSdk on, where swipes from the screen's edges are system back gestures, pads the view by
 * horizontalDp on the left and right and verticalDp at the top and bottom, so its own swipes start
 * clear of those edges.
 */
fun View.applyExtremeEdgeGesturePadding(horizontalDp: Int, verticalDp: Int, minSdk: Int) {
    if (Build.VERSION.SDK_INT >= minSdk) {
        val horizontal = dpToPx(horizontalDp).toInt()
        val vertical = dpToPx(verticalDp).toInt()
        updatePadding(left = horizontal, top = vertical, right = horizontal, bottom = vertical)
    }
}
