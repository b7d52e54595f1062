/*
 * Handles the buttons of the media upload preview screen, all working on the fragment's shared
 * view model (selectedFiles, captions, favorites, pendingFiles) and its binding. Actions on the
 * shown item read the pager's current position and index a list snapshot of selectedFiles, so that
 * position has to lie inside the selection. Deleting rebuilds both adapters from the selection and
 * then restores pager, thumbnail, caption and button state for the item now shown. Discarding
 * clears every view-model collection before going back. The remaining actions navigate with a
 * Bundle of arguments or defer loading to PreviewItemsLoader.
 */
package app.camera2

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import app.binding.MediaUploadPreviewFragmentBinding
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.files.FileUtils
import app.files.isGif
import app.files.validate
import kotlinx.coroutines.launch
import logging.logError
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import java.io.File

/**
 * The controller value picks the action: 0 deletes the current item, 1 discards every item and
 * closes, 2 toggles favorite, 3 opens capture to add more, 4 shows loading and posts a delayed
 * task, 5 opens the image editor, and any other value opens the crop screen.
 */
internal class PreviewClickListener(
    private val fragment: MediaUploadPreviewFragment,
    private val controller: Int
) : View.OnClickListener {
    /**
     * The controller value fixed at construction picks the branch; v is used only by action 4.
     */
    override fun onClick(v: View?) {
        when (controller) {
            0 -> {
                val files = fragment.viewModel.selectedFiles
                // An empty selection makes this action do nothing, so paths[currentItem] below is
                // only reached with at least one element.
                if (files.isNotEmpty()) {
                        val binding: MediaUploadPreviewFragmentBinding = fragment.binding
                        var currentItem = binding.pager.currentItem
                        val paths = fragment.viewModel.selectedFiles.toList()
                        val path = paths[currentItem]

                        // The file on disk is deleted before its path leaves the selection, and
                        // the result of delete is not checked; the caption and favorite entries
                        // are removed by the same path key.
                        File(path).delete()
                        fragment.viewModel.selectedFiles.remove(path)
                        fragment.viewModel.captions.remove(path)
                        fragment.viewModel.favorites.remove(path)

                        // Called after the removal so the add button reflects the reduced count.
                        fragment.updateAddButtonState()

                        // Removing the only item leaves nothing to preview, so the screen is
                        // closed instead of refreshed.
                        if (fragment.viewModel.selectedFiles.isEmpty()) {
                                fragment.requireActivity().onBackPressed()
                        } else {
                                // The deleted item was the last one, so step back to the new last item
                                if (currentItem == fragment.viewModel.selectedFiles.size) {
                                        // For example, with 3 items and the third shown,
                                        // currentItem 2 equals the new size 2 and becomes 1;
                                        // deleting the first or second keeps the index, which then
                                        // shows the item that followed.
                                        currentItem--
                                }

                                // Both adapters get fresh lists before the pager position is set,
                                // so position currentItem exists in them.
                                fragment.previewPagerAdapter.items = fragment.viewModel.selectedFiles.toList()
                                fragment.previewPagerAdapter.notifyDataSetChanged()

                                fragment.thumbnailAdapter?.items = fragment.viewModel.selectedFiles.toList()
                                fragment.thumbnailAdapter?.notifyDataSetChanged()

                                binding.pager.setCurrentItem(currentItem)
                                fragment.thumbnailAdapter?.setSelectedPosition(currentItem)
                                binding.thumbnailRecycler.scrollToPosition(currentItem)

                                // The caption and cursor are restored for the newly shown path; a
                                // path with no caption gets empty text and the cursor at 0.
                                val currentPath = fragment.viewModel.selectedFiles.toList().get(
                                        currentItem
                                )
                                binding.captionEditText.setText(fragment.viewModel.captions.get(currentPath))
                                binding.captionEditText.setSelection(
                                        (fragment.viewModel.captions.get(currentPath)?.length ?: 0).coerceAtLeast(0)
                                )

                                val file = File(currentPath)
                                file.validate()
                                // Images show edit unless the file is a GIF or image editing is
                                // off, and hide favorite. Other files hide edit and show favorite
                                // only when trimming is enabled.
                                if (FileUtils.mimeType(file).startsWith(
                                        "image/",
                                        true
                                )
                        ) {
                                        binding.editButton.setVisibility(if (file.isGif() || !fragment.pickerOptions
                                            .mediaEditingOptions.imageEditingEnabled)
                                    View.GONE
                                else
                                    View.VISIBLE
                                )
                                        binding.trimButton.visibility = View.GONE
                                } else {
                                        binding.editButton.visibility = View.GONE
                                        binding.trimButton.setVisibility(if (!fragment.pickerOptions
                                            .mediaEditingOptions.videoTrimmingEnabled
                                    )
                                    View.GONE
                                else
                                    View.VISIBLE
                                )

                                        if (fragment.viewModel.favorites.get(currentPath) == true) {
                                                binding.trimButton.setImageResource(R.drawable.media_upload_menu_favorites_active)
                                        } else {
                                                binding.trimButton.setImageResource(R.drawable.media_upload_menu_favorites_normal)
                                        }
                                }

                                // This branch only hides the add button once the count reaches
                                // maxSelectionAllowed.
                                if (fragment.viewModel.selectedFiles.size >= fragment.pickerOptions.maxSelectionAllowed) {
                                        binding.addButton.visibility = View.GONE
                                }
                        }
                }
            }

            1 -> {
                // Any failure while deleting files or clearing the collections is logged with its
                // stack trace, and the screen closes either way.
                runCatching {
                        for (path in fragment.viewModel.selectedFiles) {
                                File(path).delete()
                        }
                        fragment.viewModel.selectedFiles.clear()
                        fragment.viewModel.pendingFiles.clear()
                        fragment.viewModel.favorites.clear()
                        fragment.viewModel.captions.clear()
                }.exceptionOrNull()?.let { exception ->
                        fragment.logError(
                        "Error while closing | exception: " + Log.getStackTraceString(exception)
                )
                }

                fragment.requireActivity().onBackPressed()
            }

            2 -> {
                val binding: MediaUploadPreviewFragmentBinding = fragment.binding
                // Toggles the favorite flag of the shown path; trimButton doubles as the favorite
                // button, so its icon is set to match the new state.
                val currentPosition = binding.pager.currentItem

                val paths = fragment.viewModel.selectedFiles.toList()
                val currentPath = paths[currentPosition]

                // A missing entry counts as not favorite, and unfavoriting removes the key rather
                // than storing false.
                if (fragment.viewModel.favorites.get(currentPath) == true) {
                        fragment.viewModel.favorites.remove(currentPath)
                        binding.trimButton.setImageResource(R.drawable.media_upload_menu_favorites_normal)
                } else {
                        fragment.viewModel.favorites.put(
                            currentPath,
                            java.lang.Boolean.valueOf(true)
                    )
                        binding.trimButton.setImageResource(R.drawable.media_upload_menu_favorites_active)
                }
            }

            // Capture opens only while below the limit; for example, with a limit of 10 and 10
            // selected, a toast with the number 10 is shown instead.
            3 -> if (fragment.viewModel.selectedFiles.size < fragment.pickerOptions
                    .maxSelectionAllowed
            ) {
                    val session: NavController = fragment.findNavController()

                    val args = Bundle()
                    args.putBoolean("add_more", true)

                    // The newest path (last in the selection's iteration order), picker_options
                    // and selection_count are added only when something is already selected;
                    // add_more is always sent.
                    if (fragment.viewModel.selectedFiles.isNotEmpty()) {
                            args.putString(
                            "last_added_image_path",
                            fragment.viewModel.selectedFiles.toList().reversed()[0]
                    )
                            args.putParcelable("picker_options", fragment.pickerOptions)
                            args.putInt("selection_count", fragment.viewModel.selectedFiles.size)
                    }

                    session.navigate(R.id.mediaCaptureFragment, args, null)
            } else {
                    Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(
                            R.string
                                .max_count_reached_msg,
                            fragment.pickerOptions.maxSelectionAllowed.toString()
                    ),
                    Toast.LENGTH_SHORT
            )
                            .show()
            }

            4 -> {
                    // The loader runs in a coroutine of the fragment's lifecycleScope, so it is
                    // cancelled if that lifecycle is destroyed before it finishes.
                    fragment.binding.progressBar.visibility = View.VISIBLE
                    // The selection is handed on 250 ms after the loading indicator is made visible.
                    // v must be non-null here or this throws.
                    v!!.postDelayed(
                    { fragment.lifecycleScope.launch { PreviewItemsLoader(fragment).load() } },
                    250L
            )
            }

            5 -> {
                val binding: MediaUploadPreviewFragmentBinding = fragment.binding
                // The editor receives the picker options and the path at the pager's current
                // position, which must index into the selection.
                val currentPosition = binding.pager.currentItem
                val paths = fragment.viewModel.selectedFiles.toList()
                val currentPath = paths[currentPosition]

                val session: NavController = fragment.findNavController()
                val args = Bundle()
                args.putParcelable("picker_options", fragment.pickerOptions)
                args.putString("image_path", currentPath)
                session.navigate(R.id.imageEditorFragment, args, null)
            }

            else -> {
                // This matches action 5 but navigates to the crop screen.
                val binding2: MediaUploadPreviewFragmentBinding = fragment.binding
                val currentPosition2 = binding2.pager.currentItem
                val paths2 = fragment.viewModel.selectedFiles.toList()
                val currentPath2 = paths2[currentPosition2]

                val session2: NavController = fragment.findNavController()
                val args2 = Bundle()
                args2.putParcelable("picker_options", fragment.pickerOptions)
                args2.putString("image_path", currentPath2)
                session2.navigate(R.id.imageCropFragment, args2, null)
            }
        }
    }
}
