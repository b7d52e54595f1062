/*
 * Lists file paths as thumbnails, highlights the current entry, and moves the preview fragment's
 * pager to any entry that is tapped. Each bind loads the file as a bitmap through a fresh
 * GlideImageTarget, which rounds the corners, and shows a video icon for video MIME types.
 * selectedPosition marks the highlighted row. setSelectedPosition moves that mark and asks for the
 * old and new rows to be rebound.
 */
package picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.files.FileUtils
import app.permissions.dpToPx
import app.views.setSolidColor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import databinding.PreviewItemBinding
import java.io.File

class PreviewStripAdapter(
    context: Context,
    var items: List<String>,
    val listener: MediaUploadPreviewFragment?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The field starts at 0, so the first item is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as PreviewItemHolder
        val path = items[position]
        val file = File(path)

        // asBitmap is needed because GlideImageTarget takes a Bitmap. The last-modified signature
        // makes an edited file miss the cache.
        val request = Glide.with(h.itemView.context)
            .asBitmap()
            .load(file)
            .signature(ObjectKey(file.lastModified()))
            .centerCrop()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        val binding = h.binding
        val thumbnail = binding.thumbnail
        val selector = binding.selector
        val root = binding.root
        val videoIcon = binding.videoIcon

        // A new target on each bind still finds the earlier request through the view tag, so Glide
        // clears the previous load before starting this one.
        request.into(GlideImageTarget(h, thumbnail))
        val mimeType = FileUtils.mimeType(file)
        videoIcon.visibility = if (mimeType.contains("video", true)) View.VISIBLE else View.GONE

        // The current row gets 2dp of padding on its root and a visible selector. Other rows reset
        // both, because holders are reused.
        if (selectedPosition == position) {
            val padding = dpToPx(2).toInt()
            root.setPadding(padding, padding, padding, padding)
            selector.visibility = View.VISIBLE
        } else {
            root.setPadding(0, 0, 0, 0)
            selector.visibility = View.GONE
        }
        root.setOnClickListener(PreviewPageClickListener(this, position))
    }

    override fun onCreateViewHolder(group: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(group.context)
        val view = layoutInflater.inflate(2131624017, group, false)
        // missingId follows each lookup, so the exception names the first child that was not
        // found.
        var missingId = 2131427798
        val selector: View? = ViewBindings.findChildViewById(view, 2131427798)
        if (selector != null) {
            missingId = 2131428062
            val thumbnail: ImageView? = ViewBindings.findChildViewById(view, 2131428062)
            if (thumbnail != null) {
                missingId = 2131428317
                val videoIcon: ImageView? = ViewBindings.findChildViewById(view, 2131428317)
                if (videoIcon != null) {
                    val layout = view as ConstraintLayout
                    val binding = PreviewItemBinding()
                    binding.root = layout
                    binding.selector = selector
                    binding.thumbnail = thumbnail
                    binding.videoIcon = videoIcon
                    layout.setSolidColor(4, -1, 28)
                    return PreviewItemHolder(binding)
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        if (previousPosition != position) {
            // Example: moving from 2 to 5 rebinds rows 2 and 5. The field is set after the notify
            // calls, which take effect on the next layout pass, when it already holds 5.
            notifyItemRangeChanged(previousPosition, 1)
        }
        notifyItemRangeChanged(position, 1)
        selectedPosition = position
    }
}
