package bindings

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.canhub.cropper.CropImageView

/**
 * Views of the crop screen that ImageCropFragment binds.
 */
class CropBinding(
    val root: ConstraintLayout,
    val cropImageView: CropImageView,
    val rotateLeftIcon: ImageView,
    val rotateRightIcon: ImageView,
    val cancelText: TextView,
    val doneText: TextView,
    val resetText: TextView
)
