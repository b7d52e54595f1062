package app.camera2

import app.files.mimeType
import com.zoho.media.picker.ui.activities.MediaActivity
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import model.UploadRequest
import java.io.File

class PreviewItemsLoader(private val fragment: MediaUploadPreviewFragment) {

    suspend fun load() {
        // The flag is set before any work, so a second call returns at once even if the first call
        // threw.
        if (fragment.cleaned) return
        fragment.cleaned = true

        // The upload handler is the caller's, set on MediaActivity before starting it; unset, the check below throws
        val uploadHandler: (suspend (List<UploadRequest>) -> Unit)? = MediaActivity.uploadHandler
        val handler = uploadHandler!!

        val viewModel = fragment.viewModel
        val uploadRequests = ArrayList<UploadRequest>()
        // Iterate over the list of selected media items
        for (uri in viewModel.selectedFiles.toList()) {
            val title = viewModel.captions[uri]
            val name = File(uri).mimeType()
            val uploadFlag = viewModel.favorites[uri]
            val trimRange = viewModel.trimRanges[uri]
            uploadRequests.add(UploadRequest(uri, title, name, uploadFlag, trimRange))
        }
        handler(uploadRequests)
        // The activity is closed only after the handler has returned.
        fragment.requireActivity().finish()
    }
}
