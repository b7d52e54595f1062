/*
 * Shows gallery items as thumbnail cells and keeps the user's picks in selectedItems, which the
 * click and long-click listeners bound to each cell change. Each bind loads a small cropped
 * thumbnail with Glide, shows a type icon or duration label, and shows the check icon and overlay
 * for picked items. Before a pick is added, checkFileAndRun checks the file's MIME type, size and
 * duration, then either runs the pick or shows a toast. Every count reported to selectionListener
 * adds preselectedCount to the items picked here.
 */
package picker.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.camera2.GalleryItem
import app.files.FileUtils
import app.permissions.dpToPx
import app.views.setSolidColor
import binding.GalleryItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.zoho.media.picker.PickerOptions
import java.io.File
import java.text.DecimalFormat
import java.util.LinkedHashSet

class PickerAdapter(
    val longPressEnabled: Boolean,
    val preselectedCount: Int,
    selectedFiles: LinkedHashSet<String>,
    val pickerOptions: PickerOptions,
    // Told the number of items picked so far, earlier picks included, after each change.
    val selectionListener: ((Int) -> Unit)?

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The set keeps insertion order. Membership decides whether a cell shows its check icon and
     * overlay, and its size plus preselectedCount is checked against the selection limit.
     */
    val selectedItems: LinkedHashSet<GalleryItem> = LinkedHashSet()
    var items: List<GalleryItem> = listOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as GalleryItemHolder
        val item = items[position]
        val path = item.path
        val b = h.binding
        val root = b.root
        val o = b.overlay
        val checkIcon = b.checkIcon
        val label = b.label
        val typeIcon = b.typeIcon

        // The thumbnail loads at 100dp square scaled by 0.5. The signature is the file's
        // last-modified time, so a file changed on disk misses the cached resource instead of
        // showing the old thumbnail.
        Glide.with(root.context)
            .`as`(Drawable::class.java)
            .load(path)
            .apply(RequestOptions().override(dpToPx(100).toInt(), dpToPx(100).toInt()))
            .sizeMultiplier(0.5f)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey(File(path).lastModified()))
            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
            .dontAnimate()
            .into(b.image)

        // Type 3 gets one icon plus its formatted duration. Otherwise, a path containing "gif" in
        // any case, anywhere in the path, gets another icon and no label.
        if (item.type == 3) {
            typeIcon.visibility = View.VISIBLE
            typeIcon.setImageResource(2131231291)
            label.text = item.durationFormatted
        } else if (path.contains("gif", true)) {
            typeIcon.visibility = View.VISIBLE
            typeIcon.setImageResource(2131231033)
            label.text = null
        } else {
            typeIcon.visibility = View.GONE
            label.text = null
        }

        // Both branches set visibility, because a recycled holder keeps whatever state the
        // previous item left behind.
        if (selectedItems.contains(item)) {
            checkIcon.visibility = View.VISIBLE
            o.visibility = View.VISIBLE
        } else {
            checkIcon.visibility = View.GONE
            o.visibility = View.GONE
        }

        if (longPressEnabled) {
            b.image.setOnLongClickListener(PickerLongClickListener(this, item, h))
        }

        // New listeners on each bind tie a tap to this position's item and holder.
        b.image.setOnClickListener(PickerClickListener(this, item, h))
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(2131624019, parent, false)
        // missingId moves to each id just before that id is looked up, so the exception names the
        // first child that was not found.
        var missingId = 2131427798
        val overlay: View? = ViewBindings.findChildViewById(view, 2131427798)
        if (overlay != null) {
            missingId = 2131427800
            val image: ImageView? = ViewBindings.findChildViewById(view, 2131427800)
            if (image != null) {
                missingId = 2131428152
                val checkIcon: ImageView? = ViewBindings.findChildViewById(view, 2131428152)
                if (checkIcon != null) {
                    missingId = 2131428316
                    val label: TextView? = ViewBindings.findChildViewById(view, 2131428316)
                    if (label != null) {
                        missingId = 2131428317
                        val typeIcon: ImageView? = ViewBindings.findChildViewById(view, 2131428317)
                        if (typeIcon != null) {
                            val binding = GalleryItemBinding(
                                view as ConstraintLayout, overlay, image, checkIcon, label, typeIcon
                            )
                            image.setSolidColor(5, 0, 30)
                            return GalleryItemHolder(binding)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val h = holder as GalleryItemHolder
        // Clearing the drawable keeps a reused cell from showing the previous thumbnail until the
        // new load arrives.
        h.binding.image.setImageDrawable(null)
    }

    // Runs the action only for supported images and videos that are within the size and duration limits
    fun checkFileAndRun(context: Context, item: GalleryItem, allowed: () -> Unit) {
        val path = item.path
        val file = File(path)
        var toastMessage: String? = null
        val mimeType = FileUtils.mimeType(file)

        // The MIME type must contain image/ or video/ and must not name tiff, wmv or avi. Anything
        // else gets the unsupported toast.
        if ((mimeType.contains("image/", true) || mimeType.contains("video/", true))
            && !(mimeType.contains("tiff", true)
                || mimeType.contains("wmv", true)
                || mimeType.contains("avi", true))
        ) {
            if (mimeType.contains("image", true)
                && (mimeType.contains("gif", true)
                    || mimeType.contains("webp", true))
            ) {
                // Only gif and webp images are held to maxAllowedFileSize, and the check uses the
                // item's recorded size.
                if (item.size > pickerOptions.maxAllowedFileSize) {
                    val maxAllowedFileSize = pickerOptions.maxAllowedFileSize
                    val readableSize: String
                    if (maxAllowedFileSize <= 0L) {
                        readableSize = "0"
                    } else {
                        val units = arrayOf("B", "kB", "MB", "GB", "TB")
                        val size = maxAllowedFileSize.toDouble()
                        // Example: 5242880 gives a log ratio of about 2.23, so 2 groups, and
                        // 5242880 / 1024² = 5, shown as "5 MB".
                        val digitGroups = (Math.log10(size) / Math.log10(1024.0)).toInt()
                        readableSize = DecimalFormat("#,##0.#").format(
                            size / Math.pow(1024.0, digitGroups.toDouble())
                        ) + " " + units[digitGroups]
                    }
                    toastMessage = context.getString(2132083083, readableSize)
                }
            }

            // Each check runs only when no earlier check failed, so the single toast names the
            // first problem found.
            if (toastMessage == null) {
                val duration = item.duration
                // A null duration passes; only a value above 540000 is rejected.
                if (duration != null && duration > 540000) {
                    toastMessage = context.getString(2132083084)
                }
            }
            if (toastMessage == null) {
                // allowed runs synchronously here, so a caller can read the updated selection
                // right after this call returns.
                allowed.invoke()
                return
            }
        } else {
            toastMessage = context.getString(2132083088)
        }
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
    }
}
