package app.binding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zoho.media.picker.ui.ComposerEditText

/**
 * Views of the upload preview screen that MediaUploadPreviewFragment binds.
 */
class MediaUploadPreviewFragmentBinding(
    val root: ConstraintLayout,
    val trimButton: ImageView,
    val addButton: ImageButton,
    val removeButton: ImageView,
    val editButton: ImageView,
    val thumbnailToggle: ImageView,
    val rotateButton: ImageView,
    val backButton: ImageView,
    val pager: ViewPager2,
    val progressBar: ProgressBar,
    val thumbnailRecycler: RecyclerView,
    val captionEditText: ComposerEditText,
    val divider: View
)
