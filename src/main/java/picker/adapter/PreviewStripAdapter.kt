package picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.TaggedDispatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.d_2
import databinding.PreviewItemBinding
import g3.F_2
import g3.b0_2
import ui.ViewExtensions
import util.FileUtils
import java.io.File

/**
 * Strip of preview thumbnails built from file paths. The cell at selectedPosition gets padding and
 * the selector overlay.
 */
class PreviewStripAdapter(
    context: Context,
    var items: List<String>,
    val listener: TaggedDispatcher?
) : F_2<b0_2>() {

    /**
     * Starts at 0, so the first thumbnail shows as selected before any call to
     * setSelectedPosition.
     */
    private var selectedPosition = 0

    override fun a(): Int = items.size

    override fun f(holder: b0_2, position: Int) {
        val h = holder as ContextElement
        val path = items[position]
        val file = File(path)

        val request = Glide.with(h.a.context)
            .i()
            .load(file)
            .s(i5.b_2(file.lastModified()))
            .c()
            .u(false)
            .f(P4.k.d)

        val binding = h.binding
        val thumbnail = binding.thumbnail
        val selector = binding.selector
        val root = binding.root
        val videoIcon = binding.videoIcon

        request.into(GlideImageTarget(h, thumbnail))
        val mimeType = FileUtils.mimeType(file)
        // Video icon comes from the file's MIME type, whereas the grid uses item.type.
        videoIcon.visibility = if (mimeType.contains("video", true)) View.VISIBLE else View.GONE

        // Both branches reset padding and selector because holders are reused for other positions.
        if (selectedPosition == position) {
            val padding = d_2.R(2).toInt()
            root.setPadding(padding, padding, padding, padding)
            selector.visibility = View.VISIBLE
        } else {
            root.setPadding(0, 0, 0, 0)
            selector.visibility = View.GONE
        }
        // The position is captured at bind time, so the listener must be replaced on every bind.
        root.setOnClickListener(PreviewPageClickListener(this, position))
    }

    override fun h(group: ViewGroup, position: Int): b0_2 {
        val layoutInflater = LayoutInflater.from(group.context)
        val view = layoutInflater.inflate(2131624017, group, false)
        var missingId = 2131427798
        val selector: View? = H.g_2.X(view, 2131427798)
        if (selector != null) {
            missingId = 2131428062
            val thumbnail: ImageView? = H.g_2.X(view, 2131428062)
            if (thumbnail != null) {
                missingId = 2131428317
                val videoIcon: ImageView? = H.g_2.X(view, 2131428317)
                if (videoIcon != null) {
                    val layout = view as ConstraintLayout
                    val binding = PreviewItemBinding()
                    binding.root = layout
                    binding.selector = selector
                    binding.thumbnail = thumbnail
                    binding.videoIcon = videoIcon
                    ViewExtensions.applyStyle(layout, 4, -1, 28)
                    return ContextElement(binding)
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * The previous position is passed only when it differs, so an unchanged selection is handled
     * once.
     */
    fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        val observable = a
        if (previousPosition != position) {
            observable.d(previousPosition, 1)
        }
        observable.d(position, 1)
        selectedPosition = position
    }
}
