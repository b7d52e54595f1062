/*
 * Loads the image named in the fragment arguments and prepares it for drawing: it reads the
 * bounds, decodes a subsampled bitmap, applies the EXIF orientation, and sizes it so the shorter
 * side is 1200 px. It then builds a blurred copy of the same size and gives both bitmaps, plus a
 * blank ARGB_8888 layer, to the paint view. onCreate reads the arguments, onCreateView binds the
 * views and prepares the bitmaps, and onViewCreated wires up the brush buttons, the stroke
 * selector and the Compose color picker. Those handlers use binding, colorList and the stroke
 * configs, so they rely on onCreateView having run first.
 */
package com.zoho.media.transcoding.ui

import components.BrushAttribute
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.os.Vibrator
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import app.camera2.WindowInsetsListener
import app.picker.BrushType
import app.picker.BrushType.BLUR
import app.picker.BrushType.ERASER
import app.picker.BrushType.HIGHLIGHTER
import app.picker.BrushType.MARKER
import com.zoho.media.R
import com.zoho.media.picker.PickerOptions
import com.zoho.media.picker.ui.customviews.StrokeWidthSelector
import com.zoho.media.picker.ui.customviews.ZPaintView
import databinding.EditorBinding
import logging.logError
import media.edit.EditSaveClickListener
import resolution.ResolutionPreset
import stroke.StrokeConfig
import java.io.File
import java.io.FileNotFoundException
import kotlin.math.roundToInt

class ImageEditFragment : Fragment() {

    /**
     * Set only in onCreateView; slideViewY and every listener read it, so it must not be touched
     * before the view exists.
     */
    lateinit var binding: EditorBinding
    lateinit var imagePath: String
    var pickerOptions: PickerOptions? = null
    var produceStream = false
    /**
     * Taken from composeView.y in onCreateView and used as the end position when slideViewY
     * animates the view back.
     */
    private var initialY = 0f
    private lateinit var colorList: List<Color>
    /**
     * Marker limits; the selector range comes from minWidth and maxWidth, and the paint view's
     * starting width comes from defaultWidth.
     */
    private val markerStroke = StrokeConfig(3f, 20f, 6f)
    /**
     * defaultWidth sets the starting width for highlighter, eraser and blur, and the highlighter
     * long-press writes the current width back into it.
     */
    private val highlighterStroke = StrokeConfig(8f, 40f, 15f)
    var isEditor = false

    private lateinit var vibrator: Vibrator
    /**
     * LinkedHashMap keeps insertion order, so the entries stay in the order marker, highlighter,
     * blur.
     */
    private val brushResources: LinkedHashMap<BrushType, BrushAttribute> = linkedMapOf(
        MARKER to BrushAttribute(R.string.mediastudio_marker, R.drawable.ic_marker),
        HIGHLIGHTER to BrushAttribute(R.string.mediastudio_highlighter, R.drawable.ic_highlighter),
        BLUR to BrushAttribute(R.string.mediastudio_blur, R.drawable.ic_blur),
    )

    /**
     * Animates translationY over 200 ms from the compose view's current y back to initialY;
     * binding must already be set.
     */
    fun slideViewY() {
        val targetY = initialY
        ObjectAnimator.ofFloat(
            binding.composeView, "translationY", binding.composeView.y, targetY
        ).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vibrator = requireContext().applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // In stream mode pickerOptions is never read and stays null, and the save button is later
        // hidden.
        produceStream = requireArguments().getBoolean("produce_stream", false)
        if (!produceStream) {
            @Suppress("DEPRECATION") pickerOptions =
                requireArguments().getParcelable("picker_options")
        }
        // A missing "image_path" fails fast here, before any view or bitmap work starts.
        imagePath =
            requireArguments().getString("image_path") ?: throw IllegalArgumentException("Image path is required")
        isEditor = requireArguments().getBoolean("is_editor", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_image_paint, container, false)

        // Looks up a required child view; the first missing one aborts the binding.
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The barrier and guidelines are looked up only so that the layout fails if they are
        // missing; no reference to them is kept.
        requireChild<Barrier>(R.id.barrier)
        val composeView = requireChild<ComposeView>(R.id.compose_view)
        requireChild<Guideline>(R.id.guideline_start)
        requireChild<Guideline>(R.id.guideline_end)
        val paintView = requireChild<ZPaintView>(R.id.paint_view)
        val markerButton = requireChild<ImageView>(R.id.marker_button)
        val cancelButton = requireChild<ImageView>(R.id.cancel_button)
        val saveButton = requireChild<ImageView>(R.id.save_button)
        val blurButton = requireChild<ImageView>(R.id.blur_button)
        val highlighterButton = requireChild<ImageView>(R.id.highlighter_button)
        val strokeSelector = requireChild<StrokeWidthSelector>(R.id.stroke_selector)
        val divider = requireChild<View>(R.id.divider)
        binding = EditorBinding().apply {
            this.root = view as ConstraintLayout
            this.composeView = composeView
            this.paintView = paintView
            this.markerButton = markerButton
            this.cancelButton = cancelButton
            this.saveButton = saveButton
            this.blurButton = blurButton
            this.highlighterButton = highlighterButton
            this.strokeSelector = strokeSelector
            this.divider = divider
        }

        // Sizing pass: with inJustDecodeBounds only outWidth and outHeight are filled in and no
        // pixels are allocated.
        val source = File(imagePath)
        val boundsOptions = BitmapFactory.Options()
        boundsOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, boundsOptions)
        val resolution = ResolutionPreset.AUTO
        var targetWidth = boundsOptions.outWidth
        var targetHeight = boundsOptions.outHeight
        // With AUTO the else branch gives 1200 as the size of the shorter side; for example,
        // 4000x3000 gives aspect 1.333, so targetHeight is 1200 and targetWidth is 1600, and
        // 3000x4000 gives 1200x1600.
        if (resolution != ResolutionPreset.ORIGINAL) {
            targetWidth = when (resolution) {
                ResolutionPreset.FULL_HD -> 1080
                ResolutionPreset.SD -> 480
                ResolutionPreset.HD -> 720
                else -> 1200
            }
            val aspectRatio = boundsOptions.outWidth.toFloat() / boundsOptions.outHeight
            if (boundsOptions.outWidth > boundsOptions.outHeight) {
                targetHeight = targetWidth
                targetWidth = (targetWidth * aspectRatio).toInt()
            } else {
                targetHeight = (targetWidth / aspectRatio).toInt()
            }
        }

        val absolutePath = source.absolutePath
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(absolutePath, decodeOptions)
        val sourceWidth = decodeOptions.outWidth
        val sourceHeight = decodeOptions.outHeight
        // Largest power of two that keeps both halved dimensions at or above the target size
        var inSampleSize = 1
        // For 4000x3000 with a 1600x1200 target, the halves are 2000x1500; 2000/1≥1600 and
        // 1500/1≥1200, so the size doubles to 2, and 2000/2 is below 1600, so the loop stops and
        // the decode is 2000x1500.
        if (sourceHeight > targetHeight || sourceWidth > targetWidth) {
            val halfHeight = sourceHeight / 2
            val halfWidth = sourceWidth / 2
            while (halfHeight / inSampleSize >= targetHeight && halfWidth / inSampleSize >= targetWidth) {
                inSampleSize *= 2
            }
        }
        decodeOptions.inSampleSize = inSampleSize
        decodeOptions.inJustDecodeBounds = false
        // A null result (unreadable file or unsupported format) skips the transform and becomes a
        // FileNotFoundException below.
        var decodedBitmap: Bitmap? = BitmapFactory.decodeFile(absolutePath, decodeOptions)
        if (decodedBitmap != null) {
            val matrix = Matrix()
            val width = decodedBitmap.width
            val height = decodedBitmap.height
            try {
                // Applies the EXIF orientation (mirroring and rotation) and scales down to the target size
                val orientation = ExifInterface(absolutePath).getAttributeInt("Orientation", 1)
                var rotation = 0
                // Values 2, 4, 5 and 7 add a horizontal mirror; 3, 6 and 8 only rotate. Values of
                // 1 or less, or unknown values, leave rotation at 0.
                if (orientation > 1) {
                    var flip = false
                    when (orientation) {
                        2 -> flip = true
                        3 -> rotation = 180
                        4 -> {
                            rotation = 180
                            flip = true
                        }
                        5 -> {
                            rotation = 270
                            flip = true
                        }
                        6 -> rotation = 90
                        7 -> {
                            rotation = 90
                            flip = true
                        }
                        8 -> rotation = 270
                    }
                    if (flip) {
                        // The mirror is pre-applied and the scale and rotation are post-applied,
                        // so points are mirrored first, then scaled, then rotated.
                        matrix.preScale(-1f, 1f)
                    }
                }
                // Scaling compares the decoded size with the target before rotation; in the
                // 2000x1500 example both axes scale by 0.8, giving 1600x1200.
                val scaleWidth = width > targetWidth
                val scaleHeight = height > targetHeight
                if (scaleWidth || scaleHeight) {
                    matrix.postScale(
                        if (scaleWidth) targetWidth.toFloat() / width else 1f,
                        if (scaleHeight) targetHeight.toFloat() / height else 1f
                    )
                }
                if (rotation != 0) {
                    matrix.postRotate(rotation.toFloat())
                }
            } catch (e: Exception) {
                matrix.logError("Error applying matrix transform | exception:" + Log.getStackTraceString(e))
            }
            val transformedBitmap = Bitmap.createBitmap(
                decodedBitmap, 0, 0, decodedBitmap.width, decodedBitmap.height, matrix, true
            )
            // createBitmap can hand back the source itself when nothing changes, so the source is
            // recycled only when a new bitmap was made.
            if (transformedBitmap != decodedBitmap) {
                decodedBitmap.recycle()
                decodedBitmap = transformedBitmap
            }
        }
        val originalBitmap: Bitmap =
            decodedBitmap ?: throw FileNotFoundException("Error processing image. Please check the file path")

        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        // The blur runs on a quarter-size copy, so the fixed radius covers a wider area once
        // scaled back up; for example, 1600x1200 becomes 400x300, and each side is at least 50 px.
        val scaleFactor = 0.25
        val newWidth = (originalWidth * scaleFactor).roundToInt().coerceAtLeast(50)
        val newHeight = (originalHeight * scaleFactor).roundToInt().coerceAtLeast(50)
        // The copy with mutable=true gives a mutable bitmap in the original's config for the
        // Allocation to read.
        val downscaledBitmap: Bitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, false)
            .copy(originalBitmap.config!!, true)

        val renderScript = RenderScript.create(requireContext())
        val input = Allocation.createFromBitmap(renderScript, downscaledBitmap)
        val output = Allocation.createTyped(renderScript, input.type)
        val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        // 25 is the upper limit of ScriptIntrinsicBlur's radius.
        blur.setRadius(25f)
        blur.setInput(input)
        blur.forEach(output)
        val blurredSmall =
            Bitmap.createBitmap(downscaledBitmap.width, downscaledBitmap.height, downscaledBitmap.config!!)
        // The result must be copied out before the allocations and the RenderScript context are
        // destroyed.
        output.copyTo(blurredSmall)
        input.destroy()
        output.destroy()
        blur.destroy()
        renderScript.destroy()
        // The result is scaled back to the exact size of the original, so the mask and the base
        // line up pixel for pixel.
        val blurredBitmap: Bitmap = Bitmap.createScaledBitmap(blurredSmall, originalWidth, originalHeight, false)
            .copy(originalBitmap.config!!, true)
        binding.paintView.baseBitmap = originalBitmap
        binding.paintView.maskBitmap = blurredBitmap
        // The blank layer matches the original's size, and drawCanvas draws into it.
        binding.paintView.canvasBitmap =
            Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
        binding.paintView.drawCanvas = Canvas(binding.paintView.canvasBitmap!!)
        binding.paintView.invalidate()
        initialY = binding.composeView.y
        colorList = listOf(
            Color(requireContext().getColor(R.color.media_picker_color_white)),
            Color(requireContext().getColor(R.color.media_picker_color_orange)),
            Color(requireContext().getColor(R.color.media_picker_color_red)),
            Color(requireContext().getColor(R.color.media_picker_color_yellow)),
            Color(requireContext().getColor(R.color.media_picker_color_green)),
            Color(requireContext().getColor(R.color.media_picker_color_blue)),
            Color(requireContext().getColor(R.color.media_picker_color_cream)),
            Color(requireContext().getColor(R.color.media_picker_color_voilet)),
            Color(requireContext().getColor(R.color.media_picker_color_black)),
        )

        // The first color, white, is the starting paint and selector color before any pick.
        binding.paintView.setColor(colorList[0].toArgb())
        binding.strokeSelector.setMarkerColor(colorList[0].toArgb())

        val markerDefaultRadius = markerStroke.defaultWidth
        val hightlighterDefaultRadius = highlighterStroke.defaultWidth
        binding.paintView.brushWidths[MARKER] = markerDefaultRadius
        binding.paintView.brushWidths[HIGHLIGHTER] = hightlighterDefaultRadius
        // The eraser and the blur start at the same width as the highlighter.
        binding.paintView.brushWidths[ERASER] = hightlighterDefaultRadius
        binding.paintView.brushWidths[BLUR] = hightlighterDefaultRadius
        binding.strokeSelector.setStrokeWeight(binding.paintView.getCurrentStrokeWidth())
        binding.paintView.setBrush(MARKER)
        binding.strokeSelector.setWeightRange(markerStroke.minWidth, markerStroke.maxWidth)
        // A disabled button marks the active brush: each brush click disables its own button and
        // enables the other brush buttons.
        binding.markerButton.isEnabled = false
        // Stream mode hides save, leaving cancel as the only exit button.
        binding.saveButton.visibility = if (produceStream) View.GONE else View.VISIBLE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.decorView.setOnApplyWindowInsetsListener(WindowInsetsListener(this, 4))
        val highlighterSelected = binding.highlighterButton
        // Cancel is enabled only when an undo is available; save is enabled when either undo or
        // redo is available.
        binding.paintView.setEditActionNotifyListener { undo, redo ->
            binding.cancelButton.isEnabled = undo
            binding.saveButton.isEnabled = undo || redo
        }

        // The same listener type serves both buttons, and the second argument tells cancel (0)
        // apart from save (1).
        binding.cancelButton.setOnClickListener(EditSaveClickListener(this, 0))

        binding.saveButton.setOnClickListener(EditSaveClickListener(this, 1))

        // Each weight the user picks goes straight to the paint view as the width of the current
        // brush.
        binding.strokeSelector.setStrokeWeightListener { newValue ->
            binding.paintView.setStrokeWidth(newValue)
        }

        binding.markerButton.setOnClickListener {
            binding.highlighterButton.isEnabled = true
            it.isEnabled = false
            binding.paintView.setBrush(MARKER)
            binding.blurButton.isEnabled = true
        }
        highlighterSelected.setOnClickListener {
            it.isEnabled = false
            binding.markerButton.isEnabled = true
            binding.paintView.setBrush(HIGHLIGHTER)
            binding.blurButton.isEnabled = true
        }
        // Clears the paint, keeps the current width as the new highlighter default, and returns
        // true to consume the press so no click follows.
        highlighterSelected.setOnLongClickListener {
            binding.paintView.clearPaintAndFocusHighlighter(true)
            highlighterStroke.defaultWidth = binding.paintView.getCurrentStrokeWidth()
            true
        }
        binding.blurButton.setOnClickListener {
            it.isEnabled = false
            binding.highlighterButton.isEnabled = true
            binding.markerButton.isEnabled = true
            binding.paintView.setBrush(BLUR)
        }
        // Ties disposal of the composition to the view tree's lifecycle instead of the fragment's,
        // so it ends when the view is destroyed.
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        binding.composeView.setContent {
            // Each picked color updates both the paint view and the selector preview.
            RecyclerView(colorList) { color ->
                binding.paintView.setColor(color.toArgb())
                binding.strokeSelector.setMarkerColor(color.toArgb())
                // This runs only while the highlighter button is enabled; it sets the marker width
                // to the color's alpha times 10 (for example, an opaque color gives 10) and then
                // disables the highlighter button.
                if (binding.highlighterButton.isEnabled) {
                    binding.paintView.brushWidths[MARKER] = color.alpha * 10
                    binding.highlighterButton.isEnabled = false
                }
            }
        }
    }
}
