/*
 * Glide request listener that hides the fragment's progress bar once a thumbnail load ends,
 * whether it succeeded or failed.
 */
package app.camera2

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ThumbnailLoadListener : RequestListener<Drawable> {

    private val fragment: MediaPreviewFragment;

    constructor(fragment: MediaPreviewFragment) {
        this.fragment = fragment;
    }

    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        fragment.binding.progressBar.visibility = View.GONE
        // Returning false leaves Glide to handle the failure as usual, such as showing any error
        // drawable on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        fragment.binding.progressBar.visibility = View.GONE
        // Returning false lets Glide set the loaded drawable on the target itself.
        return false
    }

}
