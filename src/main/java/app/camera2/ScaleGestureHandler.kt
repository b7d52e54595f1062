/*
 * Handles pinch gestures for one of two targets, chosen by kind. With 0 the target is a
 * CameraFragment and the pinch changes the camera zoom. With any other value it is a
 * CropOverlayView and the pinch reshapes the crop window. Returning true tells the detector that
 * each event was consumed, so the next scale factor is measured from the latest span.
 */
package app.camera2

import android.graphics.RectF
import android.view.ScaleGestureDetector
import com.canhub.cropper.CropOverlayView
import com.zoho.media.picker.ui.fragments.CameraFragment

class ScaleGestureHandler(@JvmField val kind: Int, @JvmField val target: Any) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        when (kind) {
            0 -> {
                // Pinch to zoom: scale the current zoom ratio by the gesture's factor
                val fragment = target as CameraFragment
                // If camera, cameraInfo or the current zoom state is null, scaledZoom stays null
                // and the zoom call is skipped.
                var scaledZoom: Float? = null
                val controller = fragment.camera
                if (controller != null) {
                    val info = controller.cameraInfo
                    if (info != null) {
                        val zoomState = info.zoomState.value
                        if (zoomState != null) {
                            val zoomRatio = zoomState.zoomRatio
                            // The factor is relative to the previous event, so changes compound: a
                            // ratio of 2.0 with a factor of 1.1 becomes 2.2.
                            scaledZoom = detector.scaleFactor * zoomRatio
                        }
                    }
                }
                if (scaledZoom != null) {
                    val controller1 = fragment.camera
                    if (controller1 != null) {
                        controller1.cameraControl.setZoomRatio(scaledZoom)
                    }
                }
            }
            else -> {
                // Resize the crop window to the pinch span around its focus point
                val overlay = target as CropOverlayView
                val handler = overlay.cropWindowHandler
                val rect: RectF = handler.getRect()
                val focusX = detector.focusX
                val focusY = detector.focusY
                val currentSpanY = detector.currentSpanY
                val divisor = 2f
                val halfHeight = currentSpanY / divisor
                // The window is sized to the finger spread itself, not scaled from its previous
                // size.
                val halfWidth = detector.currentSpanX / divisor
                val top = focusY - halfHeight
                val left = focusX - halfWidth
                val right = focusX + halfWidth
                val bottom = focusY + halfHeight
                // Example: focus (100,100) with spans 80x60 gives left 60, right 140, top 70,
                // bottom 130. A rect outside 0..handler.maxWidth or 0..handler.maxHeight, or with
                // zero width, is dropped.
                if (left < right && top <= bottom && left >= 0.0f && right <= handler.maxWidth && top >= 0.0f && bottom <= handler.maxHeight) {
                    rect.set(left, top, right, bottom)
                    handler.rect.set(rect)
                    // Redraws the overlay so the new window appears at once.
                    overlay.invalidate()
                }
            }
        }
        return true
    }
}
