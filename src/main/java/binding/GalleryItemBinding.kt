package binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of one cell of the gallery grid.
 */
class GalleryItemBinding(
    val root: ConstraintLayout,
    val overlay: View,
    val image: ImageView,
    val checkIcon: ImageView,
    val label: TextView,
    val typeIcon: ImageView
)
