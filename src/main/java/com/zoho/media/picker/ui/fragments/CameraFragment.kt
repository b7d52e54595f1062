/*
 * Runs the media picker's camera on CameraX. onCreate reads the picker options and the saved lens,
 * and onCreateView binds the layout. onViewCreated wires the buttons, gestures and orientation
 * listener, loads the gallery when storage may be read, and starts the camera once camera
 * permission is held. initCamera binds preview, photo and, unless only images are wanted, video
 * use cases. A shutter press may become a recording in startRecordingJob, and both photo and video
 * results end in importFiles. importFiles returns the paths to the previous screen or opens the
 * file preview.
 */
package com.zoho.media.picker.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.await
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.camera2.CameraActionListener
import app.camera2.CameraOrientationListener
import app.camera2.CameraProviderSupplier
import app.camera2.CameraTouchListener
import app.camera2.CaptureButtonRevealCoroutine
import app.camera2.FunctionObserver
import app.camera2.PreviewListListener
import app.camera2.PreviewRunnable
import app.camera2.RecordingStartCoroutine
import app.camera2.ScaleGestureHandler
import app.camera2.ScreenBrightnessCoroutine
import app.camera2.ViewModelDefaultsLambda
import app.camera2.WindowInsetsListener
import app.permissions.hasAudioPermission
import app.permissions.hasCameraPermission
import app.permissions.hasStoragePermission
import com.zoho.media.picker.PickerOptions
import com.zoho.media.picker.R
import databinding.CameraFragmentBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.logError
import model.MediaType
import viewmodel.GalleryViewModel
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor

/**
 * The picker's camera: a full-screen preview with flash, lens switch and close buttons, the latest
 * gallery item as a shortcut to the gallery, and a shutter that takes a photo on a tap and, unless
 * only images are wanted, records a video while held (up to maxRecordingDuration). A capture is
 * saved in the output directory and handed on like files picked in the gallery.
 */
class CameraFragment : Fragment() {

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    lateinit var binding: CameraFragmentBinding
    /**
     * Set in onCreate from the "picker_options" argument. If that argument is absent, onCreate
     * returns at once, and later reads of this property throw.
     */
    lateinit var pickerOptions: PickerOptions
    /**
     * When true, importFiles returns the paths to the previous screen instead of opening the
     * preview.
     */
    var addMore = false
    /**
     * Passed on to the file preview unchanged.
     */
    var selectionCount = 0
    val capturePrefix = "IMG_"

    /**
     * Recording events are delivered on this executor.
     */
    @Suppress("UNCHECKED_CAST")
    val cameraExecutor: Executor by lazy(CameraProviderSupplier(this, 0) as () -> Executor)

    /**
     * Holds the lens chosen last under LENS_FACING, so the next camera screen opens on the same
     * side.
     */
    @Suppress("UNCHECKED_CAST")
    private val preferences: SharedPreferences by lazy(CameraProviderSupplier(this, 1) as () -> SharedPreferences)

    // The camera screen's own view model, for the latest gallery item on the gallery button.
    @Suppress("UNCHECKED_CAST")
    val viewModel: GalleryViewModel by viewModels(
        ViewModelDefaultsLambda(this, 0) as () -> ViewModelStoreOwner,
        ViewModelDefaultsLambda(this, 1) as () -> CreationExtras,
        ViewModelDefaultsLambda(this, 2) as () -> ViewModelProvider.Factory
    )

    /**
     * initCamera binds to whatever this holds at that moment.
     */
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * Null until initCamera binds, and after a bind that fails.
     */
    var camera: Camera? = null
    var imageCapture: ImageCapture? = null
    // No analysis use case is bound; the orientation listener still turns one if it is there.
    var imageAnalysis: ImageAnalysis? = null
    /**
     * Null when only images are wanted; startRecordingJob then returns without recording.
     */
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * The running recording, if any. resetCaptureUi and onDestroyView both stop and clear it.
     */
    private var recording: Recording? = null

    // The flash mode (ImageCapture.FLASH_MODE_*) chosen with the flash button.
    var cameraMode = ImageCapture.FLASH_MODE_OFF

    // The display rotation (Surface.ROTATION_*) captures are taken at, from the device's tilt.
    var pendingCaptureCount = Surface.ROTATION_0

    // The press on the shutter that may still become a recording.
    var uploadJob: Job? = null

    // The recording timer.
    var pendingJob: Job? = null

    lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Enabled in onViewCreated and disabled in onDestroyView, so it does not outlive the view.
     */
    private var orientationListener: CameraOrientationListener? = null

    /**
     * The lens is chosen before any view exists. A stored LENS_FACING_FRONT gives the front
     * camera. Any other value, or nothing stored (which reads as LENS_FACING_BACK), gives the back
     * camera.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pickerOptions = requireArguments().getParcelable("picker_options") ?: return
        addMore = requireArguments().getBoolean("add_more", false)
        selectionCount = requireArguments().getInt("selection_count", 0)
        cameraSelector = if (getLensFacing2() == CameraSelector.LENS_FACING_FRONT) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_camera, container, false)

        // Looks up a child by id and throws, naming the resource, when the layout lacks it. A
        // missing view then fails at inflation rather than on first use.
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The views are passed in the order the binding's constructor takes them. Views of the
        // same type in swapped places would land in the wrong fields without any error.
        binding = CameraFragmentBinding(
            view as ConstraintLayout,
            requireChild<PreviewView>(R.id.camera_preview),
            requireChild<ImageView>(R.id.camera_capture_placeholder),
            requireChild<View>(R.id.camera_screen_flash),
            requireChild<Guideline>(R.id.camera_top_guideline),
            requireChild<Guideline>(R.id.camera_bottom_guideline),
            requireChild<ImageView>(R.id.camera_close),
            requireChild<ImageView>(R.id.camera_flash),
            requireChild<ImageView>(R.id.camera_timer),
            requireChild<ImageView>(R.id.camera_switch),
            requireChild<View>(R.id.camera_options),
            requireChild<View>(R.id.camera_gallery),
            requireChild<ImageView>(R.id.camera_thumbnail),
            requireChild<ImageView>(R.id.camera_capture),
            requireChild<View>(R.id.camera_capture_ring),
            requireChild<TextView>(R.id.camera_capture_hint),
            requireChild<TextView>(R.id.camera_recording_timer),
            requireChild<ProgressBar>(R.id.camera_recording_progress),
            requireChild<ProgressBar>(R.id.camera_processing),
            requireChild<View>(R.id.camera_permission),
            requireChild<Button>(R.id.camera_permission_button)
        )
        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.decorView.setOnApplyWindowInsetsListener(WindowInsetsListener(this, 0))
        scaleGestureDetector = ScaleGestureDetector(requireContext(), ScaleGestureHandler(0, this))
        orientationListener = CameraOrientationListener(this, requireContext()).also { it.enable() }

        binding.closeButton.setOnClickListener(CameraActionListener(this, 1))
        binding.permissionButton.setOnClickListener(CameraActionListener(this, 2))
        binding.galleryButton.setOnClickListener(CameraActionListener(this, 3))
        binding.viewCaptureButton.setOnClickListener(CameraActionListener(this, 4))
        // The shutter has both a click listener and a touch listener.
        binding.viewCaptureButton.setOnTouchListener(CameraTouchListener(1, this))
        binding.switchCameraButton.setOnClickListener(CameraActionListener(this, 0))
        binding.flashButton.setOnClickListener(CameraActionListener(this, 5))
        // The flash icon starts off to match cameraMode's FLASH_MODE_OFF default.
        binding.flashButton.setImageResource(R.drawable.ic_flash_off)

        // Observed with viewLifecycleOwner, so the observers end with the view rather than with
        // the fragment.
        viewModel.files.observe(viewLifecycleOwner, FunctionObserver(0, PreviewListListener(this, 1)))
        // Files picked in the gallery opened from here come back under "files".
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<ArrayList<String>>("files")
            ?.observe(viewLifecycleOwner, FunctionObserver(0, PreviewListListener(this, 0)))

        // Without storage permission the gallery is not loaded here; onRequestPermissionsResult
        // loads it once request code 102 is granted.
        if (hasStoragePermission(requireContext())) {
            viewModel.load(pickerOptions)
        }
        if (hasCameraPermission(requireContext())) {
            binding.permissionView.visibility = View.GONE
            // initCamera suspends while it waits for the camera provider. It runs in the view's
            // lifecycle scope, so it is cancelled if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch { initCamera() }
        } else {
            binding.permissionView.visibility = View.VISIBLE
        }
    }

    /**
     * Binds the preview, photo capture and, when videos are wanted, video capture to the view's
     * lifecycle on the chosen lens, then shows the capture controls.
     */
    suspend fun initCamera() {
        // Returns without binding when the fragment is no longer attached by the time the
        // coroutine runs.
        val context = context ?: return
        // Suspends until CameraX has its camera provider ready.
        val provider = ProcessCameraProvider.getInstance(context).await()
        val preview = Preview.Builder().build().also {
            it.surfaceProvider = binding.previewView.surfaceProvider
        }
        // Each bind makes a new ImageCapture with the flash mode and rotation held at that moment,
        // and stores it in imageCapture.
        val capture = ImageCapture.Builder()
            .setFlashMode(cameraMode)
            .setTargetRotation(pendingCaptureCount)
            .build()
        imageCapture = capture
        // For MediaType.Image no VideoCapture is made, so listOfNotNull binds only the preview and
        // the photo capture.
        val video = if (pickerOptions.mediaType != MediaType.Image) {
            VideoCapture.withOutput(Recorder.Builder().build())
        } else null
        videoCapture = video
        // Everything bound before is unbound first, so a restart or a lens switch does not stack a
        // second set of use cases.
        provider.unbindAll()
        // Binding throws when the lens cannot take these use cases. The error is logged and camera
        // stays null, and the steps below still run.
        camera = runCatching {
            provider.bindToLifecycle(viewLifecycleOwner, cameraSelector, *listOfNotNull(preview, capture, video).toTypedArray())
        }.onFailure { logError("Cannot start camera | exception: " + Log.getStackTraceString(it)) }.getOrNull()
        binding.previewView.post(PreviewRunnable(this, 1))
        CaptureButtonRevealCoroutine(this, null).invoke(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Calls initCamera again; because it unbinds first, a changed cameraSelector or flash mode
     * takes effect.
     */
    suspend fun restartCamera() {
        initCamera()
    }

    fun getLensFacing2(): Int = preferences.getInt(LENS_FACING, CameraSelector.LENS_FACING_BACK)

    fun setLensFacing(lensFacing: Int) {
        // apply() writes to disk in the background, and the new value can be read from preferences
        // at once.
        preferences.edit().putInt(LENS_FACING, lensFacing).apply()
    }

    /**
     * Lights the screen up as a flash for the front lens, which has none.
     */
    suspend fun setScreenBrightness() {
        // Tells the coroutine whether the flash is set to auto; it runs in the view's lifecycle
        // scope.
        ScreenBrightnessCoroutine(true, this, cameraMode == ImageCapture.FLASH_MODE_AUTO, null)
            .invoke(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Freezes the last preview frame over the preview while a photo is taken.
     */
    fun showBitmapPlaceholder() {
        // previewView.bitmap is null when no frame has been shown yet, which leaves the
        // placeholder empty.
        binding.capturePlaceholder.setImageBitmap(binding.previewView.bitmap)
        binding.capturePlaceholder.visibility = View.VISIBLE
    }

    /**
     * Where a taken photo goes: it is handed on, or on failure the controls come back.
     */
    fun savedCallback(file: File): ImageCapture.OnImageSavedCallback = object : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            // Runs ScreenBrightnessCoroutine with false, where setScreenBrightness passes true,
            // before the photo's path is handed on.
            viewLifecycleOwner.lifecycleScope.launch(block = ScreenBrightnessCoroutine(false, this@CameraFragment, false, null))
            importFiles(arrayListOf(file.absolutePath))
        }

        override fun onError(exception: ImageCaptureException) {
            logError("Cannot take picture | exception: " + Log.getStackTraceString(exception))
            // No file is handed on, and the controls come back so another photo can be taken.
            resetCaptureUi()
        }
    }

    /**
     * Runs while the shutter is held: after the long-press timeout a recording starts (with sound
     * when allowed), along with its timer. A capture is handed on when the recording ends.
     */
    @SuppressLint("MissingPermission")
    suspend fun startRecordingJob(view: View) {
        // Cancelling this job during the delay stops it before any recording is prepared.
        delay(ViewConfiguration.getLongPressTimeout().toLong())
        // Photo-only pickers have no VideoCapture, so a long press records nothing.
        val capture = videoCapture ?: return
        pickerOptions.outputDirectory.mkdirs()
        // Each video gets a random UUID name, so recordings do not overwrite each other.
        val file = File(pickerOptions.outputDirectory, "VID_" + UUID.randomUUID() + ".mp4")
        var pending = capture.output.prepareRecording(requireContext(), FileOutputOptions.Builder(file).build())
        // Without the audio permission the video is recorded without sound.
        if (hasAudioPermission(requireContext())) {
            pending = pending.withAudioEnabled()
        }
        // Only the Finalize event is acted on. A video that ended with an error is logged and not
        // handed on, while a finished one goes to importFiles.
        recording = pending.start(cameraExecutor) { event ->
            if (event is VideoRecordEvent.Finalize) {
                if (event.hasError()) {
                    logError("Cannot record video | error: " + event.error)
                } else {
                    importFiles(arrayListOf(file.absolutePath))
                }
            }
        }
        RecordingStartCoroutine(this, null).invoke(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Ends a recording and its timer, and brings the capture controls back.
     */
    fun resetCaptureUi() {
        // stop() makes CameraX send Finalize to the start listener. A recording stopped here
        // without error is therefore still handed on.
        recording?.stop()
        recording = null
        pendingJob?.cancel()
        pendingJob = null
        binding.recordingProgressBar.visibility = View.GONE
        binding.recordingTimer.visibility = View.GONE
        binding.progressIndicator.visibility = View.GONE
        binding.capturePlaceholder.visibility = View.GONE
        binding.viewCaptureButton.visibility = View.VISIBLE
        // Removes any background tint from the shutter.
        binding.viewCaptureButton.backgroundTintList = null
        binding.flashButton.visibility = View.VISIBLE
        binding.closeButton.visibility = View.VISIBLE
        binding.galleryButton.visibility = View.VISIBLE
        binding.switchCameraButton.visibility = View.VISIBLE
        binding.captureModeToggle.visibility = View.VISIBLE
        // The video hint stays hidden for photo-only pickers.
        if (pickerOptions.mediaType != MediaType.Image) {
            binding.videoCaptureInfo.visibility = View.VISIBLE
        }
    }

    /**
     * Hands captured or picked files on: back to the screen that opened the camera to add more,
     * otherwise on to the upload preview.
     */
    fun importFiles(paths: ArrayList<String>) {
        // Does nothing for an empty list, or once the view is gone, since a save or recording
        // callback can arrive after that.
        if (paths.isEmpty() || view == null) return
        val navController = findNavController()
        if (addMore) {
            // The paths go into the previous entry's saved state under "files" before the pop, and
            // that screen reads them from there.
            navController.previousBackStackEntry?.savedStateHandle?.set("files", paths)
            navController.popBackStack()
            return
        }
        // The picker options and selection count travel with the paths, so the preview gets the
        // same values this screen received.
        navController.navigate(
            R.id.filePreviewFragment,
            bundleOf("files" to paths, "picker_options" to pickerOptions, "selection_count" to selectionCount)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Needs at least one result, all of them granted; an empty result array counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            // Request code 100 starts the camera only when the first permission asked for was
            // CAMERA and the permission is actually held now. It does not rely on grantResults.
            100 -> if (permissions.firstOrNull() == Manifest.permission.CAMERA && hasCameraPermission(requireContext())) {
                binding.permissionView.visibility = View.GONE
                viewLifecycleOwner.lifecycleScope.launch { initCamera() }
            } else {
                binding.permissionView.visibility = View.VISIBLE
            }
            // Request code 102 loads the gallery only when every requested permission was granted;
            // other codes are ignored.
            102 -> if (granted) viewModel.load(pickerOptions)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Orientation updates and any recording are stopped with the view, so neither keeps
        // running once the fragment has no view.
        orientationListener?.disable()
        recording?.stop()
        recording = null
    }

    private companion object {
        /**
         * The preferences key for the lens chosen last, read by getLensFacing2 and written by
         * setLensFacing.
         */
        const val LENS_FACING = "lens_facing"
    }
}
