/*
 * Handles the crop screen's buttons; the constructor's action picks back, reset, flip or rotate,
 * and any other value completes the crop. Flip and rotate change the crop view and push an entry
 * onto the fragment's cropListener history. Reset pops that history and applies the inverse of
 * each step until it is empty. Completing writes the result into the picker's output directory,
 * copying the source unchanged when nothing was edited. It then returns to the preview or hands
 * the file to MediaActivity.uploadHandler.
 */
package media.edit

import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.files.mimeType
import app.permissions.getDisplayName
import com.zoho.media.picker.ui.activities.MediaActivity
import com.zoho.media.transcoding.ui.ImageCropFragment
import model.UploadRequest
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

class CropClickListener(val fragment: ImageCropFragment,
                        val action: Int) : View.OnClickListener {

    /** Receives the picked media; it is never set, so handing a result to it fails with a NullPointerException. */
    private val resultListener: ((Any?) -> Unit)? = null

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View) {
        when (action) {
            BACK_CLICK -> {
                fragment.requireActivity().onBackPressed()
            }
            RESET_CLICK -> {
                // Entries come off newest first; a rotate entry is undone with a 90 degree turn
                // because the rotate button turns by -90.
                while (true) {
                    if (fragment.cropListener.empty()) break
                    val action: Int? = fragment.cropListener.pop() as Int?
                    when (action) {
                        CropHistoryStack.ROTATE -> fragment.binding.cropImageView.rotateImage(90)
                        CropHistoryStack.FLIP -> {
                            val cropView = fragment.binding.cropImageView
                            // A flip is its own inverse, so undoing it repeats the same flip.
                            cropView.flipImageHorizontally()
                        }
                    }
                }
                fragment.binding.cropImageView.setAutoZoomEnabled(false)
                fragment.binding.cropImageView.setCropRect(fragment.cropRect)
                fragment.binding.cropImageView.setAutoZoomEnabled(true)
                // Popping does not go through the history's push, so the reset text has to be
                // disabled and dimmed to half alpha here.
                fragment.binding.resetText.setEnabled(false)
                fragment.binding.resetText.alpha = .5f
            }
            FLIP -> {//Do flip
                val cropView = fragment.binding.cropImageView
                cropView.flipImageHorizontally()
                fragment.cropListener.push(CropHistoryStack.FLIP)
            }
            ROTATE -> {//do rotate
                fragment.binding.cropImageView.rotateImage(-90)
                fragment.cropListener.push(CropHistoryStack.ROTATE)
            }
            else -> {//DoComplete
                // Disabling the button keeps a second click from starting another save while this
                // one is under way.
                view.isEnabled = false
                val rimgpath = fragment.imagePath
                val croppedlistener = fragment.cropListener
                val ofile = File(rimgpath)
                val cache = fragment.pickerOptions
                cache.outputDirectory.mkdirs()

                val directory = cache.outputDirectory
                // The output keeps the source's display name when one is found; otherwise the name
                // is a random UUID plus .jpg.
                val file = File(
                    directory,
                    getDisplayName(fragment.requireContext(), ofile) ?: "${UUID.randomUUID()}.jpg"
                )
                fragment.cachedPath = file.absolutePath
                if (cache.showPreview) {
                    // An empty history and an unchanged crop rectangle mean no edit was made, so
                    // the source is copied rather than cropped again, overwriting any existing
                    // file. The copy is skipped when both paths are the same.
                    if (croppedlistener.isEmpty() && fragment.binding.cropImageView.getCropRect() == fragment.cropRect) {
                        if (ofile.absolutePath != file.absolutePath) {
                            ofile.copyTo(file, true)
                        }
                        fragment.requireActivity().onBackPressed()
                    } else {
                        fragment.binding.cropImageView.croppedImageAsync(Uri.fromFile(file))
                    }
                } else {

                    if (croppedlistener.isEmpty() && fragment.binding.cropImageView.getCropRect() == fragment.cropRect) {
                        if (ofile.absolutePath != file.absolutePath) {
                            ofile.copyTo(file, true)
                        }
                        // The upload runs in the fragment's lifecycle scope with a single
                        // UploadRequest for the output file.
                        val listener = MediaActivity.uploadHandler!!
                        val params = UploadRequest(file.absolutePath, null, file.mimeType(), null, null)
                        fragment.lifecycleScope.launch { listener(listOf(params)) }
                    } else {
                        fragment.binding.cropImageView.croppedImageAsync(Uri.fromFile(file))
                    }
                }
            }
        }
    }

    private companion object{
        const val BACK_CLICK = 0
        const val RESET_CLICK = 1
        const val FLIP=2
        const val ROTATE=3
    }

}
