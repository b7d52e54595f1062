package databinding

import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Views of the gallery screen that GalleryFragment binds.
 */
class CropBinding(
    val root: ConstraintLayout,
    val fab: FloatingActionButton,
    val progressBar: ProgressBar,
    val toolbar: Toolbar,
    val counter: TextView,
    val recycler: RecyclerView,
    val hintText: TextView
)
