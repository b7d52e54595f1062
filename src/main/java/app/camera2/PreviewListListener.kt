/*
 * Acts as a one-argument callback whose code, chosen at construction, decides how the untyped
 * argument is read. Code 0 passes it to importFiles as a list of path strings. Any other code
 * reads it as a list of GalleryItem and loads the first item into the gallery thumbnail with
 * Glide. Every call returns Unit.
 */
package app.camera2

import app.permissions.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zoho.media.picker.ui.fragments.CameraFragment

class PreviewListListener(val fragment: CameraFragment, val invoke: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when(invoke) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                fragment.importFiles(p1 as ArrayList<String>)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val files = p1 as List<GalleryItem>

                // An empty list leaves the thumbnail exactly as it was.
                if (files.isNotEmpty()) {
                    // Padding and colour filter are cleared so the loaded picture fills the view
                    // untinted.
                    fragment.binding.thumbnail.setPadding(0, 0, 0, 0)
                    fragment.binding.thumbnail.colorFilter = null

                    val item = files[0]
                    // 60dp becomes a square pixel size, and the image is center-cropped to fit it.
                    val size = dpToPx(60).toInt()
                    val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(size, size).centerCrop().dontAnimate()
                    // thumbnail(0.1f) shows a tenth-size version while the full image loads.
                    val requestBuilder = Glide.with(fragment.requireContext()).asDrawable().load(item.path).thumbnail(0.1f)
                    requestBuilder.apply(options).into(fragment.binding.thumbnail)
                }
            }
        }

        return Unit
    }
}
