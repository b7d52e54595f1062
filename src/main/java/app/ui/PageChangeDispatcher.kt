/*
 * Reacts to pager page events in one of three ways chosen by kind. The dispatcher kind holds a
 * list of callbacks and relays every event to each one in list order. The callback kind passes
 * selection and scroll-state changes to a PageLifecycleEnforcer. Any other kind code treats target
 * as a MediaUploadPreviewFragment and syncs its caption field, thumbnails and preview controls
 * with the newly selected page.
 */
package app.ui

import android.view.View
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import app.files.FileUtils
import app.files.isGif
import app.files.validate
import java.io.File
import java.util.ConcurrentModificationException

class PageChangeDispatcher(

    val kind: Int,

    val target: Any,

) : OnPageChangeCallback() {

    private companion object {

        const val KIND_PAGE_CHANGE_CALLBACK = 0

        const val KIND_PAGE_CHANGE_DISPATCHER = 1
    }

    /**
     * Builds a dispatcher with an empty callback list. The initial capacity of 3 only sizes the
     * list and does not limit how many callbacks it can hold.
     */
    constructor() : this(KIND_PAGE_CHANGE_DISPATCHER, ArrayList<OnPageChangeCallback>(3))

    private fun ignorePosition(position: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            KIND_PAGE_CHANGE_DISPATCHER -> {
                try {
                    // The list is walked with an iterator, so adding or removing a callback from
                    // inside a callback raises ConcurrentModificationException, which is rethrown
                    // as an IllegalStateException.
                    for (o in (target as ArrayList<OnPageChangeCallback>)) {
                        o.onPageScrolled(
                            position, positionOffset, positionOffsetPixels)
                    }
                } catch (ex: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during " + "dispatch to callbacks is not supported",
                        ex)
                }
            }
            else -> {
            }
        }
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            // Both selection and scroll-state changes call updateMaxLifecycle(false), while
            // onPageScrolled does nothing for this kind.
            KIND_PAGE_CHANGE_CALLBACK -> (target as PageLifecycleEnforcer).updateMaxLifecycle(false)
            KIND_PAGE_CHANGE_DISPATCHER -> {
                try {
                    for (o in (target as ArrayList<OnPageChangeCallback>)) {
                        o.onPageSelected(position)
                    }
                } catch (ex: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during " + "dispatch to callbacks is not supported",
                        ex)
                }
            }
            else -> {

                // Reached for any kind code other than 0 or 1, with the cast assuming target is
                // the preview fragment.
                val fragment = target as MediaUploadPreviewFragment

                // Update ViewModel
                fragment.viewModel.restoredPosition = position

                // Update Thumbnail adapter
                fragment.thumbnailAdapter?.setSelectedPosition(position)
                fragment.binding.thumbnailRecycler.scrollToPosition(position)

                // Update UI
                val paths = fragment.viewModel.selectedFiles.toList()
                // The position indexes the paths in their collection's iteration order and must be
                // inside that range, or the lookup throws.
                val currentPath = paths[position]

                fragment.binding.captionEditText.setText(fragment.viewModel.captions[currentPath])
                // Puts the cursor at the end of the caption. A caption "abc" gives
                // length 3 and selection 3. An empty or missing caption gives selection 0.
                val length = fragment.viewModel.captions[currentPath]?.length ?: 0
                fragment.binding.captionEditText.setSelection(length)

                val file = File(currentPath)
                file.validate()
                // The MIME check ignores case, and every file whose type does not start with
                // "image/" goes down the non-image branch with its edit button.
                val isImage = FileUtils.mimeType(file).startsWith("image/", ignoreCase = true)

                if (isImage) {
                    // The edit button is shown only when the file is not a GIF and image editing is
                    // enabled. The rotate and trim buttons are always hidden for images.
                    fragment.binding.editButton.visibility =
                        if (!file.isGif() && fragment.pickerOptions.mediaEditingOptions.imageEditingEnabled) View.VISIBLE
                        else View.GONE
                    fragment.binding.rotateButton.visibility = View.GONE
                    fragment.binding.trimButton.visibility = View.GONE
                } else {
                    fragment.binding.editButton.visibility = View.GONE
                    fragment.binding.rotateButton.visibility = View.GONE
                    fragment.binding.trimButton.visibility =
                        if (fragment.pickerOptions.mediaEditingOptions.videoTrimmingEnabled) View.VISIBLE
                        else View.GONE

                    // A missing mark counts as false, so only an explicit true in favorites shows
                    // the active icon.
                    val isSelected = fragment.viewModel.favorites[currentPath] == true
                    fragment.binding.trimButton
                        .setImageResource(if (isSelected) R.drawable.media_upload_menu_favorites_active else R.drawable.media_upload_menu_favorites_normal)
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (kind) {
            KIND_PAGE_CHANGE_CALLBACK -> (target as PageLifecycleEnforcer).updateMaxLifecycle(false)
            KIND_PAGE_CHANGE_DISPATCHER -> {
                try {
                    for (o in (target as ArrayList<OnPageChangeCallback>)) {
                        o.onPageScrollStateChanged(state)
                    }
                } catch (ex: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during " + "dispatch to callbacks is not supported",
                        ex)
                }
            }
            else -> {
            }
        }
    }
}
