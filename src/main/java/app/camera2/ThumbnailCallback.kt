package app.camera2

import android.graphics.Bitmap
import ui.dispatch.ActionRunnable

class ThumbnailCallback : (Bitmap?) -> Unit {

    private val fragment: MediaPreviewFragment;
    private val kind: Int;

    constructor(fragment: MediaPreviewFragment, kind: Int) {
        this.fragment = fragment;
        this.kind = kind;
    }

    override fun invoke(bitmap: Bitmap?) {
        when (kind) {
            // Kind 0 sets the image on the calling thread.
            0 -> {
                fragment.binding.videoTrimmer.setBackgroundImage(bitmap)
            }
            else -> {
                // Kind 1 posts the bitmap to the trimmer view's queue, so it is applied on the UI
                // thread.
                fragment.binding.videoTrimmer.post(ActionRunnable(fragment, 23, bitmap))
            }
        }
    }

}
