package app.camera2

import app.files.FileUtils
import app.media.UploadRequest
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import java.io.File

class PreviewItemsLoader(private val fragment: MediaUploadPreviewFragment) {

    suspend fun load() {
        // The flag is set before any work, so a second call returns at once even if the first call
        // threw.
        if (fragment.cleaned) return
        fragment.cleaned = true

        // No upload handler is ever set here, so the null check below always throws
        val uploadHandler: (suspend (List<UploadRequest>) -> Unit)? = null
        val handler = uploadHandler!!

        val viewModel = fragment.viewModel
        val uploadRequests = ArrayList<UploadRequest>()
        // Iterate over the list of selected media items
        for (uri in viewModel.selectedUris.toList()) {
            val title = viewModel.titles[uri]
            val name = FileUtils.getFileName(File(uri))
            val uploadFlag = viewModel.uploadFlags[uri]
            val trimRange = viewModel.trimRanges[uri]
            uploadRequests.add(UploadRequest(uri, title, name, uploadFlag, trimRange))
        }
        handler(uploadRequests)
        // The activity is closed only after the handler has returned.
        fragment.requireActivity().finish()
    }
}
