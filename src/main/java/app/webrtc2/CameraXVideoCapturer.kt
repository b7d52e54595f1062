/*
 * The camera capturer over CameraX, for where CameraX owns the camera (a lifecycle owner is set in
 * CameraXLifecycleOwnerManager): it binds an image analysis of the front camera, else the back one,
 * to that owner and hands each image on as a video frame. Before capture, CaptureTask gives it the
 * camera's frame-rate ranges (renderers), from which the one closest to the asked rate is used.
 */
package app.webrtc2

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.util.Size
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.zoho.rtcp_core.connection.CameraXLifecycleOwnerManager
import org.webrtc.CameraEnumerationAndroid
import org.webrtc.CameraVideoCapturer
import org.webrtc.CapturerObserver
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoFrame
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every camera report goes through eventsHandler, and each report is skipped while it is null.
 */
class CameraXVideoCapturer(
    context: Context,
    private val eventsHandler: CameraVideoCapturer.CameraEventsHandler?
) : VideoCapturer {
    /**
     * Used for the camera provider lookup and for the main-thread executor that the bind runs on.
     */
    @JvmField
    val appContext: Context = context.applicationContext

    /**
     * Filled by the caller before startCapture. While it is empty, no frame-rate range is set on
     * the request and the camera picks its own.
     */
    @JvmField
    val renderers = ArrayList<CameraEnumerationAndroid.CaptureFormat.FramerateRange>()

    /**
     * Set by initialize. While it is null, onImage still closes each image but hands no frame on.
     */
    private var capturerObserver: CapturerObserver? = null
    /**
     * Set only after a bind has succeeded, so stopCapture can unbind the same use case.
     */
    private var provider: ProcessCameraProvider? = null
    /**
     * Non-null exactly while a use case is bound; stopCapture reads it to tell whether there is
     * anything to unbind.
     */
    private var analysis: ImageAnalysis? = null
    /**
     * One thread, so onImage calls never overlap and frames reach the observer in order. dispose
     * shuts it down.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * Each start and each stop adds one. A pending bind goes ahead only if its number is still
     * current: start takes 1, a stop before the provider is ready makes 2, and that start's
     * listener then returns without binding.
     */
    private val captureGeneration = AtomicInteger()

    /**
     * Keeps only the observer; the texture helper and context are not used. It must come before
     * startCapture, or frames are dropped.
     */
    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, applicationContext: Context?, capturerObserver: CapturerObserver?) {
        this.capturerObserver = capturerObserver
    }

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        // Without an owner, the failure is reported and the generation is left unchanged.
        val owner = CameraXLifecycleOwnerManager.getLifecycleOwner()
        if (owner == null) {
            eventsHandler?.onCameraError("No lifecycle owner is set for the CameraX camera.")
            return
        }
        // Taken before the asynchronous wait, so later start or stop calls can supersede this one.
        val generation = captureGeneration.incrementAndGet()
        val future = ProcessCameraProvider.getInstance(appContext)
        // Runs on the main thread through the main executor, where the bind and the events below
        // happen.
        future.addListener({
            try {
                val cameraProvider = future.get()
                val selector = if (cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) {
                    CameraSelector.DEFAULT_FRONT_CAMERA
                } else {
                    CameraSelector.DEFAULT_BACK_CAMERA
                }
                // Picks the size closest to the one asked, first trying higher and then lower.
                // Keeping only the latest image drops any backlog when onImage is slow.
                val builder = ImageAnalysis.Builder()
                    .setResolutionSelector(
                        ResolutionSelector.Builder()
                            .setResolutionStrategy(
                                ResolutionStrategy(Size(width, height), ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER)
                            )
                            .build()
                    )
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                if (renderers.isNotEmpty()) {
                    // The ranges are in thousandths of a frame per second.
                    val range = CameraEnumerationAndroid.getClosestSupportedFramerateRange(renderers, framerate)
                    // Example: a closest range of 15000..30000 becomes a target of 15..30 frames
                    // per second.
                    Camera2Interop.Extender(builder)
                        .setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(range.min / 1000, range.max / 1000))
                }
                val useCase = builder.build()
                useCase.setAnalyzer(analysisExecutor) { image -> onImage(image) }
                // Checked last, just before binding, so a stopCapture made during the build still
                // stops this bind.
                if (generation != captureGeneration.get()) return@addListener
                cameraProvider.bindToLifecycle(owner, selector, useCase)
                provider = cameraProvider
                analysis = useCase
                // Reports the side that was chosen, only after the bind and the stored state have
                // succeeded.
                eventsHandler?.onCameraOpening(if (selector == CameraSelector.DEFAULT_FRONT_CAMERA) "front" else "back")
            } catch (e: Exception) {
                // Any failure in the provider lookup or the bind is reported here, and the stored
                // provider and use case stay as they were.
                eventsHandler?.onCameraError(e.message ?: e.toString())
            }
        }, ContextCompat.getMainExecutor(appContext))
    }

    /**
     * The image is closed even if the observer throws; with keep-only-latest, an image left open
     * would stop further images from arriving.
     */
    private fun onImage(image: ImageProxy) {
        try {
            capturerObserver?.onFrameCaptured(
                VideoFrame(image.width, image.height, image.imageInfo.rotationDegrees, image.imageInfo.timestamp)
            )
        } finally {
            image.close()
        }
    }

    /**
     * The generation goes up first, so a start still waiting on the provider is cancelled even
     * when nothing is bound yet. With nothing bound, no close event is sent.
     */
    override fun stopCapture() {
        captureGeneration.incrementAndGet()
        val useCase = analysis ?: return
        analysis = null
        provider?.unbind(useCase)
        eventsHandler?.onCameraClosed()
    }

    /**
     * Unbinds at once and reports closed; the new bind then follows asynchronously.
     */
    override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {
        stopCapture()
        startCapture(width, height, framerate)
    }

    /**
     * The executor is shut down after unbinding, so no new analysis work is queued.
     */
    override fun dispose() {
        stopCapture()
        analysisExecutor.shutdown()
    }

    override fun isScreencast(): Boolean = false
}
