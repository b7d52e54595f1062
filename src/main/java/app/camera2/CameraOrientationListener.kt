/*
 * Maps device tilt readings to a display rotation and stores it in the fragment's
 * pendingCaptureCount. On each change, except upside down, it pushes that rotation to the image
 * capture and analysis use cases and turns four toolbar buttons to match.
 */
package app.camera2

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import com.zoho.media.picker.ui.fragments.CameraFragment

class CameraOrientationListener(private val cameraFragment: CameraFragment, context: Context): OrientationEventListener(context) {
    /**
     * Starts at -1, which matches no rotation constant, so the first reading that is not upside
     * down is always applied.
     */
    private var lastOrientation: Int = -1
    override fun onOrientationChanged(orientation: Int) {
        // A reading of -1 (device lying flat) falls into else and counts as ROTATION_0.
        cameraFragment.pendingCaptureCount = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        if (lastOrientation != cameraFragment.pendingCaptureCount && cameraFragment.pendingCaptureCount != Surface.ROTATION_180) {
            cameraFragment.imageCapture?.targetRotation = cameraFragment.pendingCaptureCount
            cameraFragment.imageAnalysis?.targetRotation = cameraFragment.pendingCaptureCount
            val degrees = when (cameraFragment.pendingCaptureCount) {
                // Rotation constants run 0 to 3, so ROTATION_90 gives 90 degrees; ROTATION_270
                // uses -90, the same visual angle as 270.
                Surface.ROTATION_270 -> -90f
                else -> cameraFragment.pendingCaptureCount * 90f
            }
            with(cameraFragment.binding) {
                flashButton.animate().rotation(degrees).setDuration(500).start()
                switchCameraButton.animate().rotation(degrees).setDuration(500).start()
                closeButton.animate().rotation(degrees).setDuration(500).start()
                timerButton.animate().rotation(degrees).setDuration(500).start()
            }
            lastOrientation = cameraFragment.pendingCaptureCount
        }
    }
}
