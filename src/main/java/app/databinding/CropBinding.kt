package app.databinding

import android.view.TextureView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.zoho.media.picker.ui.customviews.VideoTrimmerView
import com.zoho.media.picker.ui.customviews.ZoomableImageView

/**
 * Views of one preview page that MediaPreviewFragment binds.
 */
class CropBinding(
    val root: ConstraintLayout,
    val imageViewPlayButton: ImageView,
    val zoomableImageView: ZoomableImageView,
    val progressBar: ProgressBar,
    val textureView: TextureView,
    val textView: TextView,
    val aspectRatioFrameLayout: AspectRatioFrameLayout,
    val trimmerView: VideoTrimmerView
)
