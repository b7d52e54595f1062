/*
 * Applies a result delivered to the preview screen. With controller 0 it appends the returned
 * paths to the selection, refreshes the pager and thumbnails, and jumps to the last item. With any
 * other controller value, a true result only redraws both adapters.
 */
package app.camera2

import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment

internal class PreviewCallback(
    private val fragment: MediaUploadPreviewFragment,
    private val controller: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (controller) {
            0 -> {
                val newImagePaths = p1 as ArrayList<String>?

                fragment.viewModel.selectedFiles.addAll(newImagePaths!!)
                fragment.previewPagerAdapter.items = fragment.viewModel.selectedFiles.toList()
                fragment.previewPagerAdapter.notifyDataSetChanged()
                fragment.updateThumbnails()

                // indices.last is the new final position, so the pager lands on the newest added
                // path without animating; an empty list passed in would leave the selection empty
                // and make this throw.
                fragment.binding.pager.setCurrentItem(
                        fragment.viewModel.selectedFiles.indices.last,
                        false
                    )
                fragment.updateAddButtonState()
            }

            else -> if (p1 as Boolean) {
                    fragment.previewPagerAdapter.notifyDataSetChanged()
                    fragment.thumbnailAdapter?.notifyDataSetChanged()
            }
        }
        return Unit
    }
}
