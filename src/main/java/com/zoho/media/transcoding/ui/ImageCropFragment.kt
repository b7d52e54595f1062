/*
 * Shows an image file in a crop view with rotate, reset, cancel and done controls. onCreate reads
 * the picker options, editor flag and image path from the fragment arguments. onCreateView
 * inflates the layout and builds the binding only if all six required child views are found.
 * onViewCreated then loads the image from its path and hands each control and crop-view callback
 * to listener objects that receive this fragment. cropRect reads the binding, so it is valid only
 * after onCreateView.
 */
package com.zoho.media.transcoding.ui

import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import com.canhub.cropper.CropImageView
import com.canhub.cropper.GuidelinesMode
import com.zoho.media.picker.PickerOptions

import app.camera2.WindowInsetsListener
import media.edit.CropClickListener
import media.edit.CropHistoryStack
import media.edit.CropImageListener

import java.io.File

import bindings.CropBinding

class ImageCropFragment : Fragment() {

    lateinit var binding: CropBinding

    lateinit var pickerOptions: PickerOptions

    var editorMode = false

    lateinit var imagePath: String

    var cachedPath: String? = null

    /**
     * Computed once, on the first read of cropRect, from the crop view's whole-image rect. Later
     * reads return that same Rect, so the first read must come after the binding exists.
     */
    private val cropRectLazy: Lazy<Rect> = lazy {
        binding.cropImageView.wholeImageRect
    }

    val cropRect: Rect
        get() = cropRectLazy.value

    val cropListener = CropHistoryStack(this)

    /**
     * After a configuration change, the crop view's existing layout params are set in place to
     * fill the parent in both dimensions.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = binding.cropImageView.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no picker options the method returns here, so the editor flag and image path are
        // not read. A missing path, by contrast, throws.
        pickerOptions = requireArguments().getParcelable<PickerOptions>("picker_options") ?: return
        editorMode = requireArguments().getBoolean("is_editor", false)
        imagePath = requireArguments().getString("image_path") ?: throw IllegalArgumentException("Image path is required")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131624009, container, false)
        // Id of the first required view that is missing, reported below
        var missingId = 2131427536
        // Each lookup runs only if the previous view was found, and missingId is set just before
        // it. For example, if the crop view and rotate-left icon are found but rotate-right is
        // not, missingId holds the third id, and its resource name goes into the exception.
        val cropImageView = ViewBindings.findChildViewById<View>(view, 2131427536) as CropImageView?
        if (cropImageView != null) {
            missingId = 2131427790
            val rotateLeftIcon = ViewBindings.findChildViewById<View>(view, 2131427790) as ImageView?
            if (rotateLeftIcon != null) {
                missingId = 2131427793
                val rotateRightIcon = ViewBindings.findChildViewById<View>(view, 2131427793) as ImageView?
                if (rotateRightIcon != null) {
                    missingId = 2131428254
                    val cancelText = ViewBindings.findChildViewById<View>(view, 2131428254) as TextView?
                    if (cancelText != null) {
                        missingId = 2131428256
                        val doneText = ViewBindings.findChildViewById<View>(view, 2131428256) as TextView?
                        if (doneText != null) {
                            missingId = 2131428258
                            val resetText = ViewBindings.findChildViewById<View>(view, 2131428258) as TextView?
                            if (resetText != null) {
                                // The root is cast to ConstraintLayout only after all six views
                                // exist, and the binding is assigned before the view is returned.
                                val layout = view as ConstraintLayout
                                binding = CropBinding(layout, cropImageView, rotateLeftIcon, rotateRightIcon, cancelText, doneText, resetText)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Insets for the whole activity window go to a WindowInsetsListener built with this
        // fragment and code 3.
        requireActivity().window.decorView.setOnApplyWindowInsetsListener(WindowInsetsListener(this, 3))

        // The path is wrapped as a file Uri and loaded asynchronously into the crop view.
        binding.cropImageView.setImageUriAsync(Uri.fromFile(File(imagePath)))
        // Every control uses CropClickListener, told apart by the integer passed with the
        // fragment: 0 cancel, 1 reset, 2 rotate left, 3 rotate right, 4 done.
        binding.cancelText.setOnClickListener(CropClickListener(this, 0))
        // Done and reset keep their current typeface but are given style 1.
        binding.doneText.setTypeface(binding.doneText.typeface, 1)
        binding.resetText.setTypeface(binding.resetText.typeface, 1)
        // Each crop-view callback gets its own CropImageListener instance, all holding this
        // fragment.
        binding.cropImageView.setOnSetImageUriCompleteListener(CropImageListener(this))
        binding.cropImageView.setOnCropImageCompleteListener(CropImageListener(this))
        binding.cropImageView.setOnSetCropOverlayMovedListener(CropImageListener(this))
        // Guidelines follow the picker's drawGuideLines option: ON when set, OFF otherwise.
        binding.cropImageView.guidelines = if (pickerOptions.mediaEditingOptions.drawGuideLines) GuidelinesMode.ON else GuidelinesMode.OFF
        binding.resetText.setOnClickListener(CropClickListener(this, 1))
        binding.rotateLeftIcon.setOnClickListener(CropClickListener(this, 2))
        binding.rotateRightIcon.setOnClickListener(CropClickListener(this, 3))
        binding.doneText.setOnClickListener(CropClickListener(this, 4))
    }
}
