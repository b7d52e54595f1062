/*
 * Shows the files the user has picked in a swipeable pager before upload, with a thumbnail strip,
 * a caption field and action buttons for each file. onCreate copies the picker options and file
 * paths from the arguments, and the paths go into the activity-scoped GalleryViewModel.
 * onCreateView builds the binding. onViewCreated then wires the adapters and listeners, and it
 * observes results that come back through the navigation saved-state handle. updateThumbnails and
 * updateAddButtonState read the view model's selection again on every call. onDestroy deletes the
 * selected files unless cleaned is true, and it then tries to remove the trimmer thumbnail cache.
 */
package com.zoho.media.picker.ui.fragments

import app.binding.MediaUploadPreviewFragmentBinding as MediaUploadPreviewBinding
import app.files.isGif
import app.files.mimeType
import app.files.validate
import app.permissions.dpToPx
import app.ui.PageChangeDispatcher
import app.views.applyExtremeEdgeGesturePadding
import picker.adapter.PreviewStripAdapter
import picker.adapter.PreviewPagerAdapter
import app.camera2.PreviewClickListener
import app.camera2.PreviewCallback
import app.camera2.PreviewTextWatcher
import app.camera2.WindowInsetsListener
import app.camera2.FunctionObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.player.ReleasePlayer
import com.zoho.media.picker.PickerOptions
import com.zoho.media.picker.ui.ComposerEditText
import logging.logError
import viewmodel.GalleryViewModel
import kotlin.jvm.internal.Ref
import java.io.File

class MediaUploadPreviewFragment : Fragment() {

    /**
     * Assigned only in onCreateView, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MediaUploadPreviewBinding

    /**
     * Assigned in onCreate only when the arguments carry "picker_options". onViewCreated and the
     * add-button methods read it without checking.
     */
    lateinit var pickerOptions: PickerOptions

    lateinit var viewModel: GalleryViewModel

    lateinit var previewPagerAdapter: PreviewPagerAdapter

    /**
     * Stays null until updateThumbnails sees more than one file. The strip adapter is then created
     * once and refreshed in place after that.
     */
    var thumbnailAdapter: PreviewStripAdapter? = null

    /**
     * Read only by onDestroy. When it is false there, the selected files are deleted from disk and
     * the view model's file lists are cleared.
     */
    var cleaned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, not the fragment, so the selection and position fields outlive a
        // recreated fragment and are shared with other fragments of the activity.
        viewModel = ViewModelProvider(requireActivity())[GalleryViewModel::class]

        // When this argument is absent, onCreate returns before the file paths are read.
        requireArguments().getParcelable<PickerOptions>("picker_options")?.let {
            pickerOptions = it
        } ?: return

        // Paths are added to whatever selection the view model already holds; nothing is replaced.
        requireArguments().getStringArrayList("files")?.let { files ->
            viewModel.selectedFiles.addAll(files)
        } ?: return
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        val view = inflater.inflate(2131624007, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported.
        var missingId = 2131427434
        // Any failed lookup leaves the run block through return@run and falls through to the throw
        // below.
        run {
            val trimButton = ViewBindings.findChildViewById<View>(view, 2131427434) as ImageView? ?: return@run
            missingId = 2131427448
            ViewBindings.findChildViewById<View>(view, 2131427448) as Barrier? ?: return@run
            missingId = 2131427736
            ViewBindings.findChildViewById<View>(view, 2131427736) as Guideline? ?: return@run
            missingId = 2131427737
            ViewBindings.findChildViewById<View>(view, 2131427737) as Guideline? ?: return@run
            missingId = 2131427785
            val addButton = ViewBindings.findChildViewById<View>(view, 2131427785) as ImageButton? ?: return@run
            missingId = 2131427786
            val removeButton = ViewBindings.findChildViewById<View>(view, 2131427786) as ImageView? ?: return@run
            missingId = 2131427787
            val editButton = ViewBindings.findChildViewById<View>(view, 2131427787) as ImageView? ?: return@run
            missingId = 2131427788
            val thumbnailToggle = ViewBindings.findChildViewById<View>(view, 2131427788) as ImageView? ?: return@run
            missingId = 2131427789
            val rotateButton = ViewBindings.findChildViewById<View>(view, 2131427789) as ImageView? ?: return@run
            missingId = 2131427794
            val backButton = ViewBindings.findChildViewById<View>(view, 2131427794) as ImageView? ?: return@run
            missingId = 2131428035
            val pager = ViewBindings.findChildViewById<View>(view, 2131428035) as ViewPager2? ?: return@run
            missingId = 2131428067
            val progressBar = ViewBindings.findChildViewById<View>(view, 2131428067) as ProgressBar? ?: return@run
            missingId = 2131428087
            val thumbnailRecycler = ViewBindings.findChildViewById<View>(view, 2131428087) as RecyclerView? ?: return@run
            missingId = 2131428255
            val captionEditText = ViewBindings.findChildViewById<View>(view, 2131428255) as ComposerEditText? ?: return@run
            missingId = 2131428324
            val divider = ViewBindings.findChildViewById<View>(view, 2131428324) as View? ?: return@run

            // The Barrier and Guidelines are only checked for presence; the binding keeps the root
            // and the other children.
            val root = view as ConstraintLayout
            binding = MediaUploadPreviewBinding(
                root,
                trimButton,
                addButton,
                removeButton,
                editButton,
                thumbnailToggle,
                rotateButton,
                backButton,
                pager,
                progressBar,
                thumbnailRecycler,
                captionEditText,
                divider
            )
            return root
        }
        // Reached only after a return@run, when missingId still holds the id whose lookup failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With these flags the content draws behind the system bars, so insets are handled by the
        // listener installed on the decor view.
        val window = requireActivity().window
        @Suppress("DEPRECATION")
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        requireActivity().window.decorView.setOnApplyWindowInsetsListener(WindowInsetsListener(this, 2))

        binding.pager.applyExtremeEdgeGesturePadding(13, 0, 30)

        // The adapter gets a copy made by toList, so later changes to selectedFiles do not reach
        // it.
        previewPagerAdapter = PreviewPagerAdapter(
            this,
            viewModel.selectedFiles.toList(),
            pickerOptions
        )

        // The saved position is kept only if the selection size is unchanged since the last visit.
        // For example, position 2 saved with 4 files and 4 files now is kept; with 5 files now it
        // becomes null, and the pager opens on the last index, 4.
        viewModel.restoredPosition =
            viewModel.restoredPosition?.takeIf {
                viewModel.selectedFiles.size == viewModel.lastSelectionCount
            }

        viewModel.lastSelectionCount = viewModel.selectedFiles.size
        binding.pager.adapter = previewPagerAdapter
        // Passing false makes the pager jump straight to the page instead of animating through the
        // earlier ones.
        binding.pager.setCurrentItem(viewModel.restoredPosition ?: viewModel.selectedFiles.indices.last, false)

        updateThumbnails()

        with(binding) {
            thumbnailToggle.setOnClickListener(PreviewClickListener(this@MediaUploadPreviewFragment, 0))
            removeButton.setOnClickListener(PreviewClickListener(this@MediaUploadPreviewFragment, 1))
            trimButton.setOnClickListener(PreviewClickListener(this@MediaUploadPreviewFragment, 2))

            if (!pickerOptions.allowMultiple) {
                hideAddButton()
            } else {
                showAddButton()
                addButton.setOnClickListener(PreviewClickListener(this@MediaUploadPreviewFragment, 3))
            }

            // A shared mutable holder, starting empty, that the text watcher reads and writes
            // across calls.
            val runnable = Ref.ObjectRef<String?>()
            captionEditText.addTextChangedListener(PreviewTextWatcher(this@MediaUploadPreviewFragment, runnable))

            backButton.setOnClickListener(PreviewClickListener(this@MediaUploadPreviewFragment, 4))
            editButton.setOnClickListener(PreviewClickListener(this@MediaUploadPreviewFragment, 5))
            rotateButton.setOnClickListener(PreviewClickListener(this@MediaUploadPreviewFragment, 6))
        }

        // The same index the pager opened on picks the file whose type sets the button visibility.
        val file =
            File(viewModel.selectedFiles.toList()[viewModel.restoredPosition ?: viewModel.selectedFiles.indices.last])
        file.validate()
        // An image can show edit only when image editing is enabled and it is not a GIF. For any
        // other type, trim follows videoTrimmingEnabled. Rotate is hidden in both branches.
        if (file.mimeType().startsWith("image/", true)) {
            binding.rotateButton.isVisible = false
            binding.editButton.isVisible = pickerOptions.mediaEditingOptions.imageEditingEnabled && !file.isGif()
            binding.trimButton.isVisible = false
        } else {
            binding.rotateButton.isVisible = false
            binding.editButton.isVisible = false
            binding.trimButton.isVisible = pickerOptions.mediaEditingOptions.videoTrimmingEnabled
        }

        // Screens opened from here return their results on this entry's saved-state handle. The
        // observers are tied to the view lifecycle, so they stop when the view is destroyed.
        val navBackStackEntry =
            findNavController().currentBackStackEntry
        val savedStateHandle = navBackStackEntry?.savedStateHandle

        savedStateHandle?.getLiveData<ArrayList<String>>("files")
            ?.observe(
                viewLifecycleOwner,
                FunctionObserver(1, PreviewCallback(this, 0)))

        // False is stored as the initial value when the key is unset.
        savedStateHandle?.getLiveData("image_cropped", false)
            ?.observe(
                viewLifecycleOwner,
                FunctionObserver(1, PreviewCallback(this, 1)))

        // Runs after the allowMultiple check above and may hide the add button again once the
        // selection is at its maximum.
        updateAddButtonState()
    }

    override fun onPause() {
        super.onPause()
        // The controller lives in the adapter's companion, so it is shared. Its release is
        // launched on its own dispatcher, and the shared field is cleared so no paused controller
        // remains.
        val playerController = PreviewPagerAdapter.playerController
        if (playerController != null) {
            playerController.launchInScope(playerController.dispatcher, ReleasePlayer(playerController, null))
        }
        PreviewPagerAdapter.playerController = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Inside runCatching, the first exception skips the remaining deletes and clears, and it
        // is logged instead of thrown.
        if (!cleaned) {
            runCatching {
                viewModel.selectedFiles.forEach {
                    File(it).delete()
                }
                viewModel.selectedFiles.clear()
                viewModel.croppedFiles.clear()
                viewModel.processedFiles.clear()
                viewModel.pendingFiles.clear()
            }.exceptionOrNull()?.let {
                logError("Error while closing | exception: ${Log.getStackTraceString(it)}")
            }
        }

        runCatching {
            // This cleanup runs whatever the value of cleaned.
            val thumbnailCacheDirectory = File(requireContext().cacheDir, "video_trimmer_thumbs")

            if (thumbnailCacheDirectory.exists()) {
                thumbnailCacheDirectory.deleteRecursively()
            }
        }.exceptionOrNull()?.let {
            logError("Error while deleting thumbs cache | exception: ${Log.getStackTraceString(it)}")
        }
    }

    fun hideAddButton() {
        binding.addButton.isVisible = false

        // With the add button hidden, the start padding drops to 8dp. When it is shown, the start
        // padding is 48dp so the text does not run under the button. The end padding is 48dp in
        // both cases.
        binding.captionEditText.setPadding(
            dpToPx(8).toInt(),
            dpToPx(8).toInt(),
            dpToPx(48).toInt(),
            dpToPx(8).toInt()
        )
    }

    fun showAddButton() {
        binding.addButton.isVisible = true

        binding.captionEditText.setPadding(
            dpToPx(48).toInt(),
            dpToPx(8).toInt(),
            dpToPx(48).toInt(),
            dpToPx(8).toInt()
        )
    }

    fun updateThumbnails() {
        // A single file needs no strip, so only the toggle is hidden and no adapter is created.
        if (viewModel.selectedFiles.size == 1) {
            binding.thumbnailToggle.isVisible = false
            return
        }

        binding.thumbnailToggle.isVisible = true
        // A null adapter means this is the first call with several files, so the strip is built.
        // Later calls take the refresh path below.
        if (binding.thumbnailRecycler.adapter == null) {
            binding.thumbnailRecycler.isVisible = true

            thumbnailAdapter = PreviewStripAdapter(
                requireContext(),
                viewModel.selectedFiles.toList(),
                this
            )

            binding.thumbnailRecycler.adapter = thumbnailAdapter
            binding.thumbnailRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            binding.thumbnailRecycler.setHasFixedSize(true)

            // The highlight follows the saved position when there is one, otherwise the pager's
            // current page.
            thumbnailAdapter?.setSelectedPosition(
                viewModel.restoredPosition ?: binding.pager.currentItem
            )

            binding.thumbnailRecycler.scrollToPosition(binding.pager.currentItem)

            // Registered only in this branch, which runs once, so only one page-change callback is
            // ever added.
            binding.pager.registerOnPageChangeCallback(PageChangeDispatcher(2, this))
            return
        }

        // The strip gets a fresh copy of the selection. The highlight moves to the last index, for
        // example 4 when there are 5 files, whatever page the pager shows.
        thumbnailAdapter?.apply {
            items = viewModel.selectedFiles.toList()
            notifyDataSetChanged()

            setSelectedPosition(viewModel.selectedFiles.indices.last)
        }
    }

    fun updateAddButtonState() {
        val selectedSize = viewModel.selectedFiles.size

        // For example, with maxSelectionAllowed 10, nine files keep the button visible and ten
        // hide it. When allowMultiple is false, the button stays hidden whatever the count.
        if (!pickerOptions.allowMultiple || selectedSize >= pickerOptions.maxSelectionAllowed) {
            hideAddButton()
        } else {
            showAddButton()
        }
    }
}
