/*
 * Restores the camera screen's capture controls when run as a coroutine body: the capture button
 * is shown and made fully opaque, the ring, switch-camera and flash buttons are made opaque, and
 * the permission view is hidden.
 */
package app.camera2

import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import model.MediaType

class CaptureButtonRevealCoroutine(@JvmField val fragment: CameraFragment, d: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.binding.viewCaptureButton.setVisibility(android.view.View.VISIBLE)
        fragment.binding.viewCaptureButton.setAlpha(1.0f)
        fragment.binding.captureButtonRing.setAlpha(1.0f)
        fragment.binding.switchCameraButton.setAlpha(1.0f)
        fragment.binding.flashButton.setAlpha(1.0f)
        // Video capture info is shown for every media type other than Image.
        if (fragment.pickerOptions.mediaType != MediaType.Image) {
            fragment.binding.videoCaptureInfo.setVisibility(android.view.View.VISIBLE)
        }
        fragment.binding.permissionView.setVisibility(android.view.View.GONE)
    }
}
