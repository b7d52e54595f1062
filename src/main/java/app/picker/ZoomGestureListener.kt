/*
 * Turns gesture callbacks into flags on the zoomable image view. A single tap up sets
 * isDoubleTapInfo until a single tap is confirmed or a double tap event clears it. The up event of
 * a double tap sets isOnDoubleTap.
 */
package app.picker

import android.view.GestureDetector
import android.view.MotionEvent
import com.zoho.media.picker.ui.customviews.ZoomableImageView

class ZoomGestureListener (private val view: ZoomableImageView): GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        view.isDoubleTapInfo = false
        return false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        view.isDoubleTapInfo = true
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        if(e.action == MotionEvent.ACTION_UP) {
            view.isOnDoubleTap = true
        }
        view.isDoubleTapInfo = false
        return false
    }
}

/**
 * Consumes every double tap and changes no state.
 */
class DoubleTapGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        e.x
        e.y
        return true
    }
}
