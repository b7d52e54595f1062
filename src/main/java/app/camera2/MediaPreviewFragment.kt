/*
 * Shows one picked file as a preview page. Images load through Glide into a zoomable view; videos
 * play in a player controller shared through PreviewPagerAdapter, with an optional trimmer whose
 * background is a strip of sampled frames. onCreate reads the options and file path from the
 * arguments, onCreateView binds the views by hand, and onViewCreated calls setupPreview, which
 * sets visibility by media type and starts playback. viewModelReady records that setup has run, so
 * onResume then only restarts playback. onPause pauses and rewinds the shared player, and
 * onDestroy clears the flag.
 */
package app.camera2

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.databinding.CropBinding
import app.files.mimeType
import app.files.validate
import app.permissions.dpToPx
import app.player.PlayerController
import app.views.setSolidColor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.zoho.media.picker.PickerOptions
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.customviews.VideoTrimmerView
import com.zoho.media.picker.ui.customviews.ZoomableImageView
import logging.logDebug
import picker.adapter.PreviewPagerAdapter
import viewmodel.GalleryViewModel
import java.io.File
import java.io.FileOutputStream

class MediaPreviewFragment : Fragment() {
    /**
     * Scoped to the activity, so all preview pages share it; its trimRanges map holds saved trim
     * choices keyed by the file path string.
     */
    lateinit var viewModel: GalleryViewModel

    /**
     * Read from the "file_uri" argument and used both as a File path and, parsed, as a Uri for
     * playback. If either argument is missing it stays uninitialized, and the first read throws.
     */
    lateinit var fileUri: String
    var viewModelReady = false

    var mediaHelper: Runnable? = null

    /**
     * Read from the "picker_options" argument; its mediaEditingOptions turn the trimmer on and
     * give its length limits.
     */
    lateinit var pickerOptions: PickerOptions
    /**
     * Built in onCreateView; every other method reaches views through it, so none of them may run
     * before the view exists.
     */
    lateinit var binding: CropBinding

    /**
     * Samples 15 frames spread over the video's duration, scales each into one slot of a strip
     * sized to the trimmer's width by 48 dp, and draws them in order onto a single bitmap. That
     * same bitmap goes to the callback after each drawn frame and once more at the end. A missing
     * file does nothing, and a non-video file fails the require with IllegalArgumentException.
     */
    fun extractFrames(
        mediaFile: File,
        cacheDir: File?,
        onFrameExtracted: (Bitmap) -> Unit
    ) {
        mediaFile.takeIf { it.exists() }?.let { videoFile ->
            videoFile.validate()

            // Width comes from the laid-out view, which is why ParseFrames runs from
            // trimmerView.post; a width of 0 would make createBitmap throw.
            val viewWidth = binding.trimmerView.width
            val viewHeight = dpToPx(48).toInt()
            // The callback gets each frame before any file work, so a failed save never stops it.
            // With a file given, the strip is also kept there as a JPEG; a failed save is only
            // logged.
            val onBitmapFrame: (Bitmap) -> Unit = { strip ->
                onFrameExtracted(strip)
                if (cacheDir != null) {
                    runCatching {
                        FileOutputStream(cacheDir).use { strip.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    }.onFailure { logDebug("Cannot save trimmer thumbnail | exception: " + it.message) }
                }
            }

            require(videoFile.mimeType().startsWith("video/", true)) {
                "File type (${videoFile.mimeType()}) not supported. File should be a video."
            }

            // One strip is allocated and drawn into for all frames; callbacks get this same
            // instance, so its content keeps changing until the final delivery.
            val frameBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)

            MediaMetadataRetriever().apply {
                try {
                setDataSource(videoFile.absolutePath)
                // A missing duration becomes 0, so every frame interval is 0 and all samples are
                // taken at time 0.
                val durationMs = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L

                val framesCount = 15
                // Each frame's share of the strip's long side. For example, a 900 x 144 strip
                // gives 900 / 15 = 60 per frame, capped at dpToPx(100).
                var scaledFrameWidth = maxOf(viewWidth, viewHeight) / framesCount
                val maxFrameSize = dpToPx(100).toInt()
                if (scaledFrameWidth > maxFrameSize) scaledFrameWidth = maxFrameSize
                val scaledFrameHeight = viewHeight

                // A wide strip gives each frame a slot of scaledFrameWidth by the strip height; a
                // tall one gives the full width by scaledFrameWidth. For example, 900 x 144 gives
                // 60 x 144 slots.
                val frameWidth = if (viewWidth > viewHeight) scaledFrameWidth else viewWidth
                val frameHeight = if (viewWidth > viewHeight) scaledFrameHeight else scaledFrameWidth
                // Integer division: a 10,000 ms video gives 666 ms steps, so samples fall at 666
                // ms through 9,990 ms, and the first sample is one step in rather than at 0.
                val frameInterval = durationMs / framesCount
                Canvas(frameBitmap).let { c ->
                    for (i in 1..framesCount) {
                        val frameTime = i * frameInterval
                        // Frames are laid out horizontally for a wide strip, vertically otherwise
                        val xPadding = if (i > 1 && viewWidth > viewHeight) scaledFrameWidth * (i - 1).toFloat() else 0F
                        val yPadding = if (i > 1 && viewWidth <= viewHeight) scaledFrameWidth * (i - 1).toFloat() else 0F
                        // Frame time is passed in microseconds
                        val rawFrameBitmap: Bitmap?
                        (frameTime * 1000).let { time ->
                            rawFrameBitmap = getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        }
                        // A frame the retriever cannot return is skipped, and its slot stays
                        // transparent in the ARGB_8888 strip.
                        rawFrameBitmap?.let {
                            val matrix = Matrix().apply {
                                // Each axis is scaled on its own, so the frame fills its slot
                                // exactly and its aspect ratio is not kept. For example, a 1920 x
                                // 1080 frame going into a 60 x 144 slot uses 0.03125 and about
                                // 0.133.
                                val scaleX = frameWidth.toFloat() / rawFrameBitmap.width
                                val scaleY = frameHeight.toFloat() / rawFrameBitmap.height
                                postScale(scaleX, scaleY)
                            }
                            val scaledFrameBitmap = Bitmap.createBitmap(rawFrameBitmap, 0, 0, rawFrameBitmap.width, rawFrameBitmap.height, matrix, false)
                            // Draw the scaled bitmap onto the canvas
                            c.drawBitmap(scaledFrameBitmap, xPadding, yPadding, null)
                            // Delivers the partly drawn strip, so the trimmer background fills in
                            // as frames arrive.
                            onBitmapFrame.invoke(frameBitmap)
                        }
                        // After the last frame, release the retriever and deliver the finished strip
                        if (i == 15) {
                            // The literal must stay equal to framesCount. If it is larger, the
                            // final delivery is skipped; if it is smaller, the strip is cut
                            // short.
                            release()
                            onBitmapFrame.invoke(frameBitmap)
                            // This return leaves extractFrames from inside the inline let and the
                            // loop, and the finally block still runs on the way out.
                            return
                        }
                    }
                }
                } finally {
                    // Releases the retriever on every exit, including when setDataSource or
                    // getFrameAtTime throws.
                    release()
                }
            }
        }
    }

    /**
     * Reuses or creates the shared PlayerController, points it at this page's texture view,
     * prepares the file and sets up the tap handlers. With trimming on, it also restores a saved
     * trim range on the trimmer and clips the player to it. Non-video files return at the first
     * check.
     */
    fun startPlayback() {
        if (!File(fileUri).mimeType().startsWith("video", true)) return
        // Stop any active video player instance before reusing it
        runCatching {
            // A failure to stop is only logged, so setup goes on with the same controller.
            PreviewPagerAdapter.playerController?.stop(viewModelReady)
        }.onFailure { logDebug("Cannot stop video player | exception: " + it.message) }

        // The first page to play creates the controller and stores it in the shared field; later
        // pages reuse it.
        val player = PreviewPagerAdapter.playerController ?: PlayerController(requireContext()).also { PreviewPagerAdapter.playerController = it }

        player.run {
            textureView = binding.textureView
            // The spinner stays visible until the playbackListener set at the end of this method
            // hides it.
            binding.progressBar.visibility = View.VISIBLE
            prepareMedia(Uri.parse(fileUri), null, emptyMap(), false, Long.MIN_VALUE)
            binding.aspectRatioFrameLayout.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            // Tapping play starts playback and hides the button, and tapping the video frame
            // pauses it and shows the button again, so the two views toggle.
            binding.imageViewPlayButton.setOnClickListener {
                play()
                binding.imageViewPlayButton.visibility = View.GONE
            }

            binding.aspectRatioFrameLayout.setOnClickListener {
                pausePlayback()
                binding.imageViewPlayButton.visibility = View.VISIBLE
            }
            var isDragHandlePressed = false
            if (pickerOptions.mediaEditingOptions.videoTrimmingEnabled) {
                binding.trimmerView.isDragHandlePressedListener = { isDragHandlePressed = it }
                // A range saved earlier for this file is pushed to the view and to its state
                // holder before the player is clipped.
                viewModel.trimRanges[fileUri]?.let { trimRange ->
                    val endTimeMs = trimRange.endMs
                    val startTimeMs = trimRange.startMs
                    binding.trimmerView.run {
                        trimStart = startTimeMs
                        trimEnd = endTimeMs
                        V_trimmerStateRef?.updateTrimmerPosition(startTimeMs, endTimeMs)
                    }
                    // Clipping needs a stopped player holding exactly one item. Otherwise the
                    // exception is caught by runCatching and only logged, and playback stays
                    // unclipped.
                    runCatching {
                        stop(false)
                        if (mediaUris.size != 1) {
                            val exception = IllegalStateException("Clipping positions not supported" +
                                    " when there are more than 1 items in playlist.")
                            throw exception
                        }
                        clip(startTimeMs, endTimeMs)
                    }.onFailure {
                        this@MediaPreviewFragment.logDebug("Cannot set clip time(2) | exception: " + it.message)
                    }
                }
            }
            playbackListener = { binding.progressBar.visibility = View.GONE }
        }
    }

    /**
     * Picks the layout by MIME type. Images hide the player and trimmer and load through Glide;
     * videos show the player, optionally configure the trimmer and start playback. Other types
     * change no views, and viewModelReady becomes true in every case.
     */
    fun setupPreview() {
        val context = requireContext()
        val currentFile = File(fileUri)
        val mimeType = currentFile.mimeType()
        if (mimeType.startsWith("image", viewModelReady)) {
            binding.apply {
                zoomableImageView.visibility = View.VISIBLE
                aspectRatioFrameLayout.visibility = View.GONE
                imageViewPlayButton.visibility = View.GONE
                trimmerView.visibility = View.GONE
                textView.visibility = View.GONE
            }
            // Decoded resources are cached on disk, and the memory cache stays in use.
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false)
            binding.progressBar.visibility = View.VISIBLE
            // The signature keys cache entries by the file's modification time, so an edited file
            // at the same path is not served from the old cache entry. thumbnail(0.1F) shows a
            // tenth-size version first.
            val glideRequestBuilder = Glide.with(context).asDrawable().load(currentFile).signature(
                ObjectKey(
                    currentFile.lastModified()
                )
            ).thumbnail(0.1F).apply(options).listener(GlideRequestListener(this))
            glideRequestBuilder.into(binding.zoomableImageView)
        } else if (mimeType.startsWith("video", false)) {
            val isTrimmerEnabled = pickerOptions.mediaEditingOptions.videoTrimmingEnabled
            binding.apply {
                aspectRatioFrameLayout.visibility = View.VISIBLE
                zoomableImageView.visibility = View.GONE
                imageViewPlayButton.setSolidColor(28, context.getColor(R.color.btn_yellow_gradient_start), 28)
                if (isTrimmerEnabled) {
                    trimmerView.visibility = View.VISIBLE
                    val minDurationMs = pickerOptions.mediaEditingOptions.mTrimMinValue
                    val maxDurationMs = pickerOptions.mediaEditingOptions.mTrimMaxValue
                    // The state may be null. The limits are still set on the view itself below.
                    trimmerView.V_trimmerStateRef?.let {
                        it.minDuration.value = minDurationMs
                        it.maxDuration.value = maxDurationMs
                    }
                    trimmerView.minDuration = minDurationMs
                    trimmerView.maxDuration = maxDurationMs
                    trimmerView.V_trimmerStateRef?.let { it.hasMovedSliderFast.value = false }
                    textView.setSolidColor(16, context.getColor(R.color.black), 28)
                    trimmerView.background = null
                    // Frame extraction is posted so it runs after the trimmer has a laid-out
                    // width; it then runs on the main thread inside that post.
                    trimmerView.post(ParseFrames(this@MediaPreviewFragment, currentFile))
                    // Sets the trimmer's total length from the file metadata, or 0 when the
                    // duration is absent; a failure is logged with its stack trace, and setup
                    // continues.
                    runCatching {
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(fileUri)
                            trimmerView.setTotalDuration(
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                    ?.toLong() ?: 0L)
                        } finally {
                            retriever.release()
                        }
                    }.onFailure {
                        this@MediaPreviewFragment.logDebug("Cannot get video duration | exception: " + Log.getStackTraceString(it))
                    }
                } else {
                    trimmerView.visibility = View.GONE
                }
            }
            // Reached only for video, so startPlayback's own MIME check passes here.
            startPlayback()
        }
        viewModelReady = true
    }

    /**
     * Gets the activity-scoped view model and the two arguments. fileUri is read only when
     * picker_options is present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(GalleryViewModel::class.java)

        val pickerOptionsArg = requireArguments().getParcelable<PickerOptions>("picker_options")
        if (pickerOptionsArg != null) {
            this.pickerOptions = pickerOptionsArg

            val fileUriArg = requireArguments().getString("file_uri")
            if (fileUriArg != null) {
                this.fileUri = fileUriArg
            }
        }
    }

    /**
     * Looks up each required child in a fixed order and records the ID being looked up, so the
     * NullPointerException names the first missing view. When all are found, it builds CropBinding
     * over them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.fragment_preview, container, false)

        var missingId = R.id.imageView
        // The play button is the view with the ID imageView.
        val imageViewPlayButton = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageView)
        if (imageViewPlayButton != null) {
            missingId = R.id.zoomableImageView
            val zoomableImageView = ViewBindings.findChildViewById<ZoomableImageView>(rootView, R.id.zoomableImageView)
            if (zoomableImageView != null) {
                missingId = R.id.progressBar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progressBar)
                if (progressBar != null) {
                    missingId = R.id.textureView
                    val textureView = ViewBindings.findChildViewById<TextureView>(rootView, R.id.textureView)
                    if (textureView != null) {
                        missingId = R.id.textView
                        val textView = ViewBindings.findChildViewById<TextView>(rootView, R.id.textView)
                        if (textView != null) {
                            missingId = R.id.aspectRatioFrameLayout
                            val aspectRatioFrameLayout = ViewBindings.findChildViewById<AspectRatioFrameLayout>(rootView, R.id.aspectRatioFrameLayout)
                            if (aspectRatioFrameLayout != null) {
                                missingId = R.id.trimmerView
                                val trimmerView = ViewBindings.findChildViewById<VideoTrimmerView>(rootView, R.id.trimmerView)
                                if (trimmerView != null) {
                                    binding = CropBinding(rootView as ConstraintLayout, imageViewPlayButton, zoomableImageView, progressBar, textureView, textView, aspectRatioFrameLayout, trimmerView)
                                    return binding.root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Loads the file as a Bitmap without disk caching and blocks until Glide finishes, so it must
     * be called off the main thread, where Glide's future rejects a blocking get.
     */
    fun loadBitmap(file: File): Bitmap {
        val imageLoader = Glide.with(requireContext()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).load(file)

        return imageLoader.submit().get()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks this instance as not set up.
        viewModelReady = false
    }

    /**
     * Runnable posted to the trimmer view. It runs extractFrames with the activity's cache
     * directory and sets each delivered strip as the trimmer's background; requireActivity throws
     * if the fragment is detached by then.
     */
    private class ParseFrames(private val mediaPreviewFragment: MediaPreviewFragment, private val currentFile: File) : Runnable {
        override fun run() {
            mediaPreviewFragment.extractFrames(currentFile, mediaPreviewFragment.requireActivity().cacheDir) { frames ->
                mediaPreviewFragment.binding.trimmerView.setBackgroundImage(frames)
            }
        }
    }

    /**
     * Hides the spinner whether the load fails or succeeds. Returning false lets Glide go on to
     * handle the target itself.
     */
    private class GlideRequestListener(private val fragment: MediaPreviewFragment) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            fragment.binding.progressBar.visibility = View.GONE
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                     dataSource: DataSource, isFirstResource: Boolean): Boolean {
            fragment.binding.progressBar.visibility = View.GONE
            return false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner is tinted white, and the play button starts hidden until a tap on the video
        // pauses playback.
        binding.progressBar.run { indeterminateTintList = ColorStateList.valueOf(Color.WHITE) }
        binding.imageViewPlayButton.isVisible = false
        setupPreview()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and rewinds the shared controller, so playback starts from the beginning when the
        // page comes back; a failure is only logged.
        runCatching { PreviewPagerAdapter.playerController?.pausePlayback()
            PreviewPagerAdapter.playerController?.seekTo(0)
        }.onFailure { logDebug("Cannot pause video player | exception: " + Log.getStackTraceString(it)) }
    }

    override fun onResume() {
        super.onResume()
        binding.imageViewPlayButton.visibility = View.GONE
        // Once onViewCreated has run setupPreview, the flag is already true, so this branch only
        // restarts playback; for images, startPlayback returns at once.
        if (!viewModelReady) {
            setupPreview()
        } else {
            startPlayback()
        }
    }
}
