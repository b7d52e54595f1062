package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/**
 * Views of the camera screen that CameraFragment binds.
 */
class CameraFragmentBinding(
    val root: ConstraintLayout,
    val previewView: PreviewView,
    val capturePlaceholder: ImageView,
    val screenFlashOverlay: View,
    val topGuideline: Guideline,
    val bottomGuideline: Guideline,
    val closeButton: ImageView,
    val flashButton: ImageView,
    val timerButton: ImageView,
    val switchCameraButton: ImageView,
    val captureModeToggle: View,
    val galleryButton: View,
    val thumbnail: ImageView,
    val viewCaptureButton: ImageView,
    val captureButtonRing: View,
    val videoCaptureInfo: TextView,
    val recordingTimer: TextView,
    val recordingProgressBar: ProgressBar,
    val progressIndicator: ProgressBar,
    val permissionView: View,
    val permissionButton: Button
)
