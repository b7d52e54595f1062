package databinding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of one thumbnail in the preview strip, set one by one once all are found.
 */
class PreviewItemBinding {
    lateinit var root: ConstraintLayout
    lateinit var selector: View
    lateinit var thumbnail: ImageView
    lateinit var videoIcon: ImageView
}
