/*
 * Handles the image editor's back and save buttons; any action other than BACK_CLICK means save.
 * Saving finishes the activity when the fragment produces a stream. With no picker options it
 * passes the final bitmap to resultListener; otherwise it writes the bitmap as a JPEG into the
 * picker's output directory. After writing, preview mode pops back to the previous screen with an
 * image_cropped flag, and every other mode hands the file to MediaActivity.uploadHandler.
 */
package media.edit

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.files.mimeType
import app.permissions.getDisplayName
import com.zoho.media.picker.ui.activities.MediaActivity
import com.zoho.media.transcoding.ui.ImageEditFragment
import model.UploadRequest
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.launch

class EditSaveClickListener(val fragment: ImageEditFragment, val action: Int) :
    View.OnClickListener {

    /** Receives the saved image; it is never set, so handing a result to it fails with a NullPointerException. */
    private val resultListener: ((Any?) -> Unit)? = null

    //Save OR BACK
    override fun onClick(view: View) {
        when (action) {
            BACK_CLICK -> {
                fragment.requireActivity().onBackPressed()
            }
            else -> { //SAVE CLICKED
                if (fragment.produceStream) {
                    fragment.requireActivity().finish()
                } else if (fragment.pickerOptions == null) {//Is it not from picker
                    // Any exception here, including the one from the !! on resultListener,
                    // finishes the activity instead.
                    try {
                        val listener = resultListener!!
                        val bitmap = fragment.binding.paintView.getFinalBitmap()
                        listener(bitmap)
                    } catch (ignored: Exception) {
                        fragment.requireActivity().finish()
                    }
                } else {
                    val filest = fragment.imagePath
                    val ofile = File(filest)
                    val options = fragment.pickerOptions
                    options?.outputDirectory?.mkdirs()

                    val directory = options?.outputDirectory
                    val file = File(
                        directory,
                        getDisplayName(fragment.requireContext(), ofile) ?: "${UUID.randomUUID()}.jpg"
                    )

                    val bitmap = fragment.binding.paintView.getFinalBitmap()
                    try {
                        val out = FileOutputStream(file.absolutePath)
                        // Quality 100 is the highest the JPEG encoder accepts.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        out.flush()
                        out.close()
                        if (fragment.pickerOptions?.showPreview == true) {
                            // The previous back stack entry gets image_cropped set to true before
                            // popping back, and the return skips the upload below.
                            val session = fragment.findNavController()
                            session.previousBackStackEntry
                                ?.savedStateHandle
                                ?.set("image_cropped", true)
                            session.popBackStack()
                            return
                        }

                    } catch (e: IOException) {
                        // A write failure is only printed, and the method returns without
                        // uploading or leaving the screen.
                        e.printStackTrace()
                        return
                    }

                    try {
                        // If uploadHandler is null, the !! throws and the catch finishes the
                        // activity.
                        val listener = MediaActivity.uploadHandler!!
                        val params = UploadRequest(file.absolutePath, null, file.mimeType(), null, null)
                        fragment.lifecycleScope.launch { listener(listOf(params)) }
                    } catch (ignored: Exception) {
                        fragment.requireActivity().finish()
                    }
                }
            }
        }

    }

    private companion object {
        const val BACK_CLICK = 0
    }
}
