/*
 * Switches the camera screen into recording mode when run as a coroutine body. It hides the flash,
 * close, info, gallery, switch-camera and mode controls, and shows the timer and a determinate
 * progress bar. It then starts a timer job in the fragment's lifecycle scope with a padded
 * duration. The job is stored in fragment.pendingJob, where other code can reach it later.
 */
package app.camera2

import android.content.res.ColorStateList
import androidx.lifecycle.lifecycleScope
import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

class RecordingStartCoroutine(@JvmField val fragment: CameraFragment, d: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Setup UI for recording
        fragment.binding.recordingProgressBar.setVisibility(android.view.View.VISIBLE)
        fragment.binding.recordingProgressBar.setIndeterminate(false)
        // The bar uses a 0 to 1000 scale rather than milliseconds, and each invocation resets it
        // to 0.
        fragment.binding.recordingProgressBar.setMax(1000)
        fragment.binding.recordingProgressBar.setProgress(0)
        fragment.binding.viewCaptureButton.setBackgroundTintList(ColorStateList.valueOf(fragment.requireContext().getColor(2131100465)))
        fragment.binding.flashButton.setVisibility(android.view.View.GONE)
        fragment.binding.closeButton.setVisibility(android.view.View.GONE)
        fragment.binding.videoCaptureInfo.setVisibility(android.view.View.GONE)
        fragment.binding.galleryButton.setVisibility(android.view.View.GONE)
        fragment.binding.switchCameraButton.setVisibility(android.view.View.GONE)
        fragment.binding.captureModeToggle.setVisibility(android.view.View.GONE)
        fragment.binding.recordingTimer.setVisibility(android.view.View.VISIBLE)

        // Pad the max duration by up to 200 ms without overflowing
        var duration = fragment.pickerOptions.maxRecordingDuration
        val maxValue = Long.MAX_VALUE
        if (duration < maxValue) {
            val remainingTime = maxValue - fragment.pickerOptions.maxRecordingDuration
            // Example: a max of 60000 gives 60200, while a max of Long.MAX_VALUE minus 50 gets
            // only 50 added and lands exactly on Long.MAX_VALUE.
            val countdownTime = if (200L > remainingTime) remainingTime else 200L
            duration = fragment.pickerOptions.maxRecordingDuration + countdownTime
        }

        // Run the duration job in the fragment's lifecycle scope
        fragment.pendingJob = fragment.lifecycleScope.launch { fragment.timerStartJob(duration, CameraProviderSupplier(fragment, 2)) }
        
        // FLAG_IGNORE_GLOBAL_SETTING makes the haptic pulse fire even if touch feedback is turned
        // off in system settings.
        fragment.binding.viewCaptureButton.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY, android.view.HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    }
}
