package media.edit

import android.graphics.Rect
import android.net.Uri
import android.util.Log
import androidx.navigation.fragment.findNavController
import com.canhub.cropper.CropImageView
import com.zoho.media.transcoding.ui.ImageCropFragment
import logging.logError

/**
 * Follows the crop view of the crop screen: once the image is shown, the full image becomes the
 * crop rect that reset returns to; a moved window enables reset when it differs from that rect; a
 * finished crop closes the screen, telling the preview underneath that its image changed.
 */
class CropImageListener(val fragment: ImageCropFragment) : CropImageView.OnSetImageUriCompleteListener,
    CropImageView.OnCropImageCompleteListener, CropImageView.OnSetCropOverlayMovedListener {

    override fun onSetImageUriComplete(view: CropImageView, uri: Uri, error: Exception?) {
        if (error != null) {
            fragment.logError("Cannot load image to crop | exception: ${Log.getStackTraceString(error)}")
            fragment.requireActivity().onBackPressed()
            return
        }
        // Read once here, so the rect kept for reset is the whole image as first shown.
        fragment.cropRect
    }

    override fun onCropOverlayMoved(rect: Rect) {
        // Same rule as CropHistoryStack: reset stays enabled while history remains or the rect
        // differs from the original.
        val canReset = fragment.cropListener.isNotEmpty() || rect != fragment.cropRect
        fragment.binding.resetText.isEnabled = canReset
        fragment.binding.resetText.alpha = if (canReset) 1f else .5f
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        if (!result.isSuccessful) {
            fragment.logError("Cannot crop image | exception: ${Log.getStackTraceString(result.error)}")
            fragment.binding.doneText.isEnabled = true
            return
        }
        if (fragment.pickerOptions.showPreview) {
            val navController = fragment.findNavController()
            navController.previousBackStackEntry?.savedStateHandle?.set("image_cropped", true)
            navController.popBackStack()
        } else {
            fragment.requireActivity().finish()
        }
    }
}
