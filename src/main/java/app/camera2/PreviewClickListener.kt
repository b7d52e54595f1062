package app.camera2

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import app.binding.MediaUploadPreviewFragmentBinding
import app.files.FileUtils
import app.navcontrol.NavControllerSession
import app.navigation.NavControllerKt
import app.runnables.IndexedRunnable
import app.tasks.ApiHelpers
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import java.io.File

/**
 * The controller value picks the action: 0 deletes the current item, 1 discards every item and
 * closes, 2 toggles favorite, 3 opens capture to add more, 4 shows loading and posts a delayed
 * task, 5 opens the filter screen, and any other value opens the camera shot screen.
 */
internal class PreviewClickListener(
    private val fragment: MediaUploadPreviewFragment,
    private val controller: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (controller) {
            0 -> {
                val files = fragment.viewModel.selectedPaths
                if (files.isNotEmpty()) {
                        val binding: MediaUploadPreviewFragmentBinding = fragment.binding
                        var currentItem = binding.pager.currentItem
                        // The pager position indexes this snapshot, so it relies on selectedPaths
                        // iterating in the same order as the adapter items.
                        val paths = fragment.viewModel.selectedPaths.toList()
                        val path = paths[currentItem]

                        // The file is deleted from disk first, then its entries keyed by the same
                        // path are dropped from selectedPaths, captions and markers.
                        File(path).delete()
                        fragment.viewModel.selectedPaths.remove(path)
                        fragment.viewModel.captions.remove(path)
                        fragment.viewModel.markers.remove(path)

                        fragment.updateAddButtonState()

                        // Deleting the only remaining item leaves nothing to preview, so the
                        // screen closes.
                        if (fragment.viewModel.selectedPaths.isEmpty()) {
                                fragment.requireActivity().onBackPressed()
                        } else {
                                // The deleted item was the last one, so step back to the new last item
                                if (currentItem == fragment.viewModel.selectedPaths.size) {
                                        // With 3 items and the third deleted, currentItem 2 equals
                                        // the new size 2 and becomes 1.
                                        currentItem--
                                }

                                // Both adapters get fresh snapshots before the position is
                                // restored, so setCurrentItem targets the shortened list.
                                fragment.previewPagerAdapter.items = fragment.viewModel.selectedPaths.toList()
                                fragment.previewPagerAdapter.notifyDataSetChanged()

                                fragment.thumbnailAdapter?.items = fragment.viewModel.selectedPaths.toList()
                                fragment.thumbnailAdapter?.notifyDataSetChanged()

                                binding.pager.setCurrentItem(currentItem)
                                fragment.thumbnailAdapter?.setSelectedPosition(currentItem)
                                binding.thumbnails.scrollToPosition(currentItem)

                                // currentItem is in range here because it was below the old size
                                // and was lowered if it equalled the new size.
                                val currentPath = fragment.viewModel.selectedPaths.toList().get(
                                        currentItem
                                )
                                // A path with no caption yields null, which clears the field, and
                                // the cursor then goes to 0.
                                binding.caption.setText(fragment.viewModel.captions.get(currentPath))
                                binding.caption.setSelection(
                                        (fragment.viewModel.captions.get(currentPath)?.length ?: 0).coerceAtLeast(0)
                                )

                                val file = File(currentPath)
                                FileUtils.scanFile(file)
                                // Images show crop unless the file is too large or cropping is
                                // off, and hide favorite. Other files hide crop and show favorite
                                // only when filtering is enabled.
                                if (FileUtils.mimeType(file).startsWith(
                                        "image/",
                                        true
                                )
                        ) {
                                        binding.cropButton.setVisibility(if (FileUtils.isTooLarge(file) || !fragment.pickerOptions
                                            .mediaEditingOptions.cropEnabled)
                                    View.GONE
                                else
                                    View.VISIBLE
                                )
                                        binding.favoriteButton.visibility = View.GONE
                                } else {
                                        binding.cropButton.visibility = View.GONE
                                        binding.favoriteButton.setVisibility(if (!fragment.pickerOptions
                                            .mediaEditingOptions.filterEnabled
                                    )
                                    View.GONE
                                else
                                    View.VISIBLE
                                )

                                        // A missing entry and false both show the normal icon.
                                        if (fragment.viewModel.favorites.get(currentPath) == true) {
                                                binding.favoriteButton.setImageResource(R.drawable.media_upload_menu_favorites_active)
                                        } else {
                                                binding.favoriteButton.setImageResource(R.drawable.media_upload_menu_favorites_normal)
                                        }
                                }

                                if (fragment.viewModel.selectedPaths.size == 1) {
                                        binding.addMoreButton.visibility = View.GONE
                                }
                        }
                }
            }

            1 -> {
                // A failure on one file stops the remaining deletes and clears, but it is reported
                // instead of thrown.
                runCatching {
                        for (path in fragment.viewModel.selectedPaths) {
                                File(path).delete()
                        }
                        fragment.viewModel.selectedPaths.clear()
                        fragment.viewModel.pendingPaths.clear()
                        fragment.viewModel.favorites.clear()
                        fragment.viewModel.captions.clear()
                }.exceptionOrNull()?.let { exception ->
                        ApiHelpers.report(
                        fragment,
                        "Error while closing | exception: " + Log.getStackTraceString(exception)
                )
                }

                // This runs whether or not the cleanup failed.
                fragment.requireActivity().onBackPressed()
            }

            2 -> {
                val binding: MediaUploadPreviewFragmentBinding = fragment.binding
                val currentPosition = binding.pager.currentItem

                val paths = fragment.viewModel.selectedPaths.toList()
                val currentPath = paths[currentPosition]

                // This toggle removes the key rather than storing false, so it never writes false.
                if (fragment.viewModel.favorites.get(currentPath) == true) {
                        fragment.viewModel.favorites.remove(currentPath)
                        binding.favoriteButton.setImageResource(R.drawable.media_upload_menu_favorites_normal)
                } else {
                        fragment.viewModel.favorites.put(
                            currentPath,
                            java.lang.Boolean.valueOf(true)
                    )
                        binding.favoriteButton.setImageResource(R.drawable.media_upload_menu_favorites_active)
                }
            }

            // Adding is allowed only while the count is below maxSelectionAllowed. At the limit, a
            // toast shows the limit instead.
            3 -> if (fragment.viewModel.selectedPaths.size < fragment.pickerOptions
                    .maxSelectionAllowed
            ) {
                    val session: NavControllerSession = NavControllerKt.getSession(
                    fragment
            )

                    val args = Bundle()
                    args.putBoolean("add_more", true)

                    // last_added_image_path is the last path in iteration order. Picker options
                    // and the count are passed only when something is already selected.
                    if (fragment.viewModel.selectedPaths.isNotEmpty()) {
                            args.putString(
                            "last_added_image_path",
                            fragment.viewModel.selectedPaths.toList().reversed()[0]
                    )
                            args.putParcelable("picker_options", fragment.pickerOptions)
                            args.putInt("selection_count", fragment.viewModel.selectedPaths.size)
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
                    fragment.binding.loading.visibility = View.VISIBLE
                    // The task runs 250 ms after the loading indicator is made visible. v must be
                    // non-null here or this throws.
                    v!!.postDelayed(
                    IndexedRunnable(11, fragment),
                    250L
            )
            }

            5 -> {
                val binding: MediaUploadPreviewFragmentBinding = fragment.binding
                val currentPosition = binding.pager.currentItem
                val paths = fragment.viewModel.selectedPaths.toList()
                // This throws if the pager position lies outside selectedPaths.
                val currentPath = paths[currentPosition]

                val session: NavControllerSession = NavControllerKt.getSession(
                fragment
        )
                val args = Bundle()
                args.putParcelable("picker_options", fragment.pickerOptions)
                args.putString("image_path", currentPath)
                session.navigate(R.id.filterFragment, args, null)
            }

            else -> {
                // This matches action 5 but navigates to the camera shot screen.
                val binding2: MediaUploadPreviewFragmentBinding = fragment.binding
                val currentPosition2 = binding2.pager.currentItem
                val paths2 = fragment.viewModel.selectedPaths.toList()
                val currentPath2 = paths2[currentPosition2]

                val session2: NavControllerSession = NavControllerKt.getSession(
                fragment
        )
                val args2 = Bundle()
                args2.putParcelable("picker_options", fragment.pickerOptions)
                args2.putString("image_path", currentPath2)
                session2.navigate(R.id.cameraShotFragment, args2, null)
            }
        }
    }
}
