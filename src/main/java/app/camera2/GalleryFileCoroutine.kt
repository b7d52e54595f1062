package app.camera2

import android.net.Uri
import com.zoho.media.picker.ui.fragments.GalleryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Copying runs on the caller's dispatcher; only handing the copy on switches to Main, and it is
 * skipped when the copy yields null.
 */
suspend fun GalleryFragment.copyItemFile(item: GalleryItem) {
    val uri = Uri.fromFile(File(item.path))

    val copiedFile = GalleryFragment.copyUriToFile(this, uri)

    copiedFile?.absolutePath?.let {
        withContext(Dispatchers.Main) {
            handleSelectedFiles(arrayListOf(it))
        }
    }
}
