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
import pager.PageChangeCallback
import picker.files.FileUtils
import java.io.File
import java.util.ConcurrentModificationException

class PageChangeDispatcher(

    val kind: Int,

    val target: Any,

) : PageChangeCallback() {

    private companion object {

        const val KIND_PAGE_CHANGE_CALLBACK = 0

        const val KIND_PAGE_CHANGE_DISPATCHER = 1
    }

    /**
     * Builds a dispatcher with an empty callback list. The initial capacity of 3 only sizes the
     * list and does not limit how many callbacks it can hold.
     */
    constructor() : this(KIND_PAGE_CHANGE_DISPATCHER, ArrayList<PageChangeCallback>(3))

    private fun ignorePosition(position: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            KIND_PAGE_CHANGE_DISPATCHER -> {
                try {
                    // The list is walked with an iterator, so adding or removing a callback from
                    // inside a callback raises ConcurrentModificationException, which is rethrown
                    // as an IllegalStateException.
                    for (o in (target as ArrayList<PageChangeCallback>)) {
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
                    for (o in (target as ArrayList<PageChangeCallback>)) {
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
                fragment.viewModel.selectedIndex = position

                // Update Thumbnail adapter
                fragment.thumbnailAdapter?.setSelectedPosition(position)
                fragment.binding.thumbnailList.d0(position)

                // Update UI
                val paths = fragment.viewModel.paths.toList()
                // The position indexes the paths in their collection's iteration order and must be
                // inside that range, or the lookup throws.
                val currentPath = paths[position]

                fragment.binding.captionField.setText(fragment.viewModel.captions[currentPath])
                // Puts the cursor before the caption's last character. A caption "abc" gives
                // length 3 and selection 2. An empty caption gives -1, which is clamped to 0. A
                // missing caption defaults the length to 1, giving selection 0.
                val length = fragment.viewModel.captions[currentPath]?.length ?: 1
                fragment.binding.captionField.setSelection(if ((length - 1) < 0) 0 else length - 1)

                val file = File(currentPath)
                FileUtils.prepare(file)
                // The MIME check ignores case, and every file whose type does not start with
                // "image/" goes down the non-image branch with its edit button.
                val isImage = FileUtils.mimeType(file).startsWith("image/", ignoreCase = true)

                if (isImage) {
                    // The preview image is shown only when FileUtils reports the file as not
                    // editable and image editing is enabled. The play and edit buttons are always
                    // hidden for images.
                    fragment.binding.previewImage.visibility =
                        if (!FileUtils.isEditable(file) && fragment.pickerOptions.mediaEditingOptions.allowImageEditing) View.VISIBLE
                        else View.GONE
                    fragment.binding.playButton.visibility = View.GONE
                    fragment.binding.editButton.visibility = View.GONE
                } else {
                    fragment.binding.previewImage.visibility = View.GONE
                    fragment.binding.playButton.visibility = View.GONE
                    fragment.binding.editButton.visibility =
                        if (fragment.pickerOptions.mediaEditingOptions.allowVideoEditing) View.VISIBLE
                        else View.GONE

                    // A missing flag counts as false, so only an explicit true in flags shows the
                    // filled check icon.
                    val isSelected = fragment.viewModel.flags[currentPath] == true
                    fragment.binding.editButton
                        .setImageResource(if (isSelected) R.drawable.ic_check_circle_filled else R.drawable.ic_egg_ellipsis)
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (kind) {
            KIND_PAGE_CHANGE_CALLBACK -> (target as PageLifecycleEnforcer).updateMaxLifecycle(false)
            KIND_PAGE_CHANGE_DISPATCHER -> {
                try {
                    for (o in (target as ArrayList<PageChangeCallback>)) {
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
