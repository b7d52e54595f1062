package viewmodel

import android.app.Application
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.camera2.GalleryItem
import app.media.TrimRange
import app.permissions.formatDuration
import com.zoho.media.picker.PickerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import model.MediaType

/**
 * The picker's state, kept by the activity so that its screens share it: the device's media for
 * the gallery, the paths picked for upload with their captions, marks and trim ranges, and the
 * copies made of picked content.
 */
class GalleryViewModel(application: Application) : AndroidViewModel(application) {
    val files = MutableLiveData<List<GalleryItem>>()
    val selectedFiles = LinkedHashSet<String>()
    val copiedFiles = HashMap<String, String>()
    val croppedFiles = LinkedHashSet<String>()
    val processedFiles = LinkedHashSet<String>()
    val pendingFiles = LinkedHashSet<String>()
    val captions = HashMap<String, String?>()
    val favorites = HashMap<String, Boolean>()
    val trimRanges = HashMap<String, TrimRange>()
    var restoredPosition: Int? = null
    var lastSelectionCount = 0
    var job: Job? = null

    /**
     * Loads the device's images and videos (only the kinds options.mediaType allows), newest
     * first, into files. A load still running is cancelled first.
     */
    fun load(options: PickerOptions) {
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            val result = queryMedia(options.mediaType)
            if (isActive) files.postValue(result)
        }
    }

    private fun queryMedia(mediaType: MediaType): List<GalleryItem> {
        val types = when (mediaType) {
            MediaType.Image -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            MediaType.Video -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            MediaType.Both -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        }
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.Files.FileColumns.DATE_ADDED
        )
        val selection = types.joinToString(" OR ") { "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?" }
        val items = ArrayList<GalleryItem>()
        getApplication<Application>().contentResolver.query(
            MediaStore.Files.getContentUri("external"), projection, selection,
            types.map { it.toString() }.toTypedArray(), "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                val duration = if (cursor.isNull(3)) null else cursor.getLong(3)
                items.add(GalleryItem(path, cursor.getInt(1), cursor.getLong(2), duration,
                    duration?.let { formatDuration(it.toString()) }, cursor.getLong(4)))
            }
        }
        return items
    }
}
