package app.camera2

import android.graphics.drawable.Drawable
import android.view.View
import f5.f_2
import g5.e_2
import P4.w_2

class ThumbnailLoadListener : f_2<Drawable> {

    private val fragment: MediaPreviewFragment;

    constructor(fragment: MediaPreviewFragment) {
        this.fragment = fragment;
    }

    /**
     * A failed load still hides the progress bar.
     */
    override fun i(exception: w_2?, target: e_2<Drawable>) {
        fragment.binding.progressBar.visibility = View.GONE
    }

    override fun k(
        resource: Drawable?,
        dataSource: Int,
        model: Any,
    ) {
        // The progress bar is hidden once the drawable is ready.
        fragment.binding.progressBar.visibility = View.GONE
    }

}
