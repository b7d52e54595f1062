/*
 * Receives a trimmer background bitmap, which may be null. Kind 0 sets it on the trimmer view on
 * the calling thread, and any other kind posts the update to the view's queue.
 */
package app.camera2

import android.graphics.Bitmap

class ThumbnailCallback : (Bitmap?) -> Unit {

    private val fragment: MediaPreviewFragment;
    private val kind: Int;

    constructor(fragment: MediaPreviewFragment, kind: Int) {
        this.fragment = fragment;
        this.kind = kind;
    }

    override fun invoke(bitmap: Bitmap?) {
        when (kind) {
            0 -> {
                fragment.binding.trimmerView.setBackgroundImage(bitmap)
            }
            else -> {
                fragment.binding.trimmerView.post { fragment.binding.trimmerView.setBackgroundImage(bitmap) }
            }
        }
    }

}
