package media.edit

import com.zoho.media.transcoding.ui.ImageCropFragment
import java.util.Stack

/**
 * Undo history of the crop screen.
 * Four quarter turns in a row cancel out, as do two flips in a row,
 * so such runs are dropped instead of stored.
 * Every push updates the reset button.
 */
class CropHistoryStack(val fragment: ImageCropFragment) : Stack<Any?>() {
    override fun push(obj: Any?): Any? {
        // A fourth turn in a row drops the three stored turns and is not stored itself.
        if (obj == ROTATE && size >= 3 && elementAt(size - 1) == obj && elementAt(size - 2) == obj
            && elementAt(size - 3) == obj
        ) {
            removeElementAt(size - 1)
            removeElementAt(size - 1)
            removeElementAt(size - 1)
        } else if (obj == FLIP && size >= 1 && elementAt(size - 1) == obj) {
            // A second flip in a row drops the first flip and is not stored.
            removeElementAt(size - 1)
        } else super.push(obj)
        // Reset stays enabled while history remains or the crop rect differs from the original.
        val canReset: Boolean = !isEmpty() || fragment.binding.cropImageView.getCropRect() != fragment.cropRect
        fragment.binding.resetText.setEnabled(canReset)
        fragment.binding.resetText.alpha = if ( canReset) 1f else .5f
        // Returns the argument even when it was merged away rather than stored.
        return obj
    }

    companion object {
        /** History entry for a quarter turn. */
        const val ROTATE = 1

        /** History entry for a flip. */
        const val FLIP = 2
    }

}
