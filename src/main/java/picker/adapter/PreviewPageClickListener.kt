/*
 * Tapping a strip thumbnail moves the preview fragment's pager to that thumbnail's position; when
 * the adapter has no fragment, nothing happens.
 */
package picker.adapter

import android.view.View
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment

class PreviewPageClickListener(
    private val adapter: PreviewStripAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val listener = adapter.listener
        if (listener != null) {
            val fragment = listener
            fragment.binding.pager.setCurrentItem(position)
        }
    }
}
