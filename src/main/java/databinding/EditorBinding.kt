package databinding

import android.view.View
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.media.picker.ui.customviews.StrokeWidthSelector
import com.zoho.media.picker.ui.customviews.ZPaintView

/**
 * Views of the image editor that ImageEditFragment binds, set one by one once all are found.
 */
class EditorBinding {
    lateinit var root: ConstraintLayout
    lateinit var composeView: ComposeView
    lateinit var paintView: ZPaintView
    lateinit var markerButton: ImageView
    lateinit var cancelButton: ImageView
    lateinit var saveButton: ImageView
    lateinit var blurButton: ImageView
    lateinit var highlighterButton: ImageView
    lateinit var strokeSelector: StrokeWidthSelector
    lateinit var divider: View
}
