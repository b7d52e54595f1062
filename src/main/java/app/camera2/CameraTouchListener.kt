/*
 * Routes touch events by kind. Kind 0 is the camera preview (pinch and tap to focus), kind 1 is
 * the shutter button for photos and recording, and any other kind times releases on a
 * ShutterTracker. The first two cast target to CameraFragment and use its camera, binding and job
 * fields, so a kind that does not match its target fails the cast.
 */
package app.camera2

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.camera.core.FocusMeteringAction
import androidx.lifecycle.lifecycleScope
import app.permissions.hasAudioPermission
import app.permissions.hasCameraPermission
import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.coroutines.launch
import model.MediaType
import widget.ShutterTracker

class CameraTouchListener(
    private val kind: Int,
    private val target: Any
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (kind) {
            0 -> {
                val fragment = target as CameraFragment
                with(fragment) {
                    // Every event goes to the scale detector first; focus runs only for
                    // single-pointer events.
                    scaleGestureDetector.onTouchEvent(event)
                    if (event.pointerCount == 1) {
                        val sensorPoint = binding.previewView.meteringPointFactory.createPoint(event.x, event.y)
                        val focusAction = FocusMeteringAction.Builder(sensorPoint).build()
                        camera?.cameraControl?.startFocusAndMetering(focusAction)
                        // After metering starts, the exposure compensation index is set again to
                        // its current value.
                        camera
                            ?.cameraInfo
                            ?.exposureState
                            ?.exposureCompensationIndex
                            ?.let { camera?.cameraControl?.setExposureCompensationIndex(it) }
                    }
                    view.performClick()
                    true
                }
            }
            1 -> {
                val fragment = target as CameraFragment
                with(fragment) {
                    val permission = hasCameraPermission(requireContext())
                    when {
                        // Without camera permission the event is not consumed, and nothing is
                        // animated or started.
                        !permission -> false
                        event.action == MotionEvent.ACTION_DOWN -> {
                            view.animate().scaleX(0.7f).setDuration(50).start()
                            view.animate().scaleY(0.7f).setDuration(50).start()
                            // Recording starts on press for every media type except Image; the job
                            // is kept in uploadJob so that release can cancel it.
                            if (pickerOptions.mediaType != MediaType.Image) {
                                uploadJob = lifecycleScope.launch {
                                    startRecordingJob(view)
                                }
                            }
                            true
                        }
                        event.action == MotionEvent.ACTION_UP -> {
                            uploadJob?.cancel()
                            val noOfFingers = event.pointerCount == 1
                            // A hold at least as long as the system long-press timeout counts as a
                            // long press.
                            val stopRecording = event.eventTime - event.downTime >= ViewConfiguration.getLongPressTimeout()
                            // Clicks on single-finger release: in Image mode for any hold length,
                            // in Video mode never, and in other modes only after a short press.
                            if (noOfFingers && pickerOptions.mediaType != MediaType.Video) {
                                if (stopRecording && pickerOptions.mediaType == MediaType.Image) {
                                    view.performClick()
                                } else if (!stopRecording) {
                                    view.performClick()
                                }
                            }
                            // A long press without audio permission returns false before any UI
                            // change, leaving the button at 0.7 scale.
                            if (stopRecording && !hasAudioPermission(requireContext())) {
                                return@with false
                            }
                            if (stopRecording) resetCaptureUi()
                            // These changes run on every release that gets this far, short or
                            // long; only a long press also calls resetCaptureUi.
                            view.visibility = View.INVISIBLE
                            binding.videoCaptureInfo.visibility = View.INVISIBLE
                            binding.progressIndicator.visibility = View.VISIBLE
                            binding.captureModeToggle.visibility = View.GONE
                            binding.progressIndicator.isIndeterminate = true
                            true
                        }
                        else -> false
                    }
                }
            }
            else -> {
                val tracker = target as ShutterTracker
                if (event.action == MotionEvent.ACTION_UP) {
                    // Time since the previous release on this tracker; for example, releases 200
                    // ms apart end with pressed true and releases 500 ms apart with pressed false.
                    val diff = System.currentTimeMillis() - tracker.lastTimeMillis
                    // A release more than 300 ms after the previous one (or before it) clears the pressed flag
                    if (diff < 0L || diff > 300L) {
                        tracker.pressed = false
                    }
                    tracker.reset()
                    tracker.pressed = diff in 0L..300L
                    tracker.lastTimeMillis = System.currentTimeMillis()
                }
                // Returns false so that the view's own touch handling still runs.
                false
            }
        }
    }
}
