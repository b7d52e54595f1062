/*
 * Shows a grid of media for the picker. It binds the layout by hand and asks for storage or media
 * read permission. Once permission is granted, the activity-scoped GalleryViewModel loads items,
 * which reach setupUI through its files LiveData and fill the PickerAdapter. Selected paths come
 * back through handleSelectedFiles, which sends them to the previous screen, a preview, an image
 * editor or the activity's upload handler, checked in that order. copyUriToFile copies a content
 * URI into the output directory and reuses that copy on later calls while the file still exists.
 */
package com.zoho.media.picker.ui.fragments

import picker.adapter.PickerAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.camera2.GalleryClickListener
import app.camera2.GalleryItem
import app.files.isUnsupported
import app.files.mimeType
import app.files.validate
import app.permissions.dpToPx
import app.permissions.getDisplayName
import app.permissions.getScreenWidth
import app.permissions.hasStoragePermission
import app.permissions.isPermissionStateChanged
import app.permissions.saveDeniedPermissions
import app.permissions.showPermissionDialog
import app.views.setSolidColor
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.media.picker.PickerOptions
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.activities.MediaActivity
import databinding.CropBinding
import logging.logError
import model.PickerType
import model.UploadRequest
import viewmodel.GalleryViewModel
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.launch

public class GalleryFragment : Fragment() {

  lateinit var binding: CropBinding
  private lateinit var layoutManager: GridLayoutManager
  var adapter: PickerAdapter? = null
  lateinit var viewModel: GalleryViewModel
  lateinit var pickerOptions: PickerOptions
  /**
   * When true, selected paths go back to the previous back-stack entry instead of being previewed,
   * edited or uploaded.
   */
  private var addMore: Boolean = false
  /**
   * Number of items already selected when this screen opened. It seeds both the counter text and
   * the adapter's count.
   */
  private var selectionCount = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    pickerOptions = requireArguments().getParcelable<PickerOptions>("picker_options") ?: return
    addMore = requireArguments().getBoolean("add_more", false)
    // add_more and selection_count are optional and default to false and 0.
    selectionCount = requireArguments().getInt("selection_count", 0)
    // Scoped to the activity, so the same instance survives view recreation and is shared with
    // anything else asking the activity's provider.
    viewModel = ViewModelProvider(requireActivity())[GalleryViewModel::class]
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = bindView(inflater.inflate(2131624008, container, false))
    // Permission is requested here. Its outcome arrives later in onRequestPermissionsResult or
    // onActivityResult, which trigger the load.
    loadPermission()
    (requireActivity() as AppCompatActivity).apply {
      setSupportActionBar(binding.toolbar)
      supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
    binding.toolbar.navigationIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    return binding.root
  }

  // Looks up every required child view and fails with the id of the first one missing.
  private fun bindView(view: View): CropBinding {
    // missingId is advanced before each lookup, so when a lookup returns null it still holds the
    // id that failed.
    var missingId = 2131427456
    // return@run ends only this block and falls through to the throw. The plain return inside it
    // leaves bindView with the finished binding.
    run {
      // This first view is only checked for presence and is not passed to the binding.
      ViewBindings.findChildViewById<FloatingActionButton>(view, missingId) ?: return@run
      missingId = 2131427671
      val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, missingId) ?: return@run
      missingId = 2131427697
      val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@run
      missingId = 2131427698
      val toolbar = ViewBindings.findChildViewById<Toolbar>(view, missingId) ?: return@run
      missingId = 2131427918
      val counter = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
      missingId = 2131428086
      val recycler = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@run
      missingId = 2131428262
      val hintText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
      return CropBinding(view as ConstraintLayout, fab, progressBar, toolbar, counter, recycler, hintText)
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireActivity().window.addFlags(
      WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
              or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
    )
    // The listener only forwards insets to the decor view's own default handling.
    requireActivity().window.decorView.setOnApplyWindowInsetsListener { decorView, insets ->
      decorView.onApplyWindowInsets(insets)
    }
    // Only Gallery and Both load here. Without permission, loading waits for the permission
    // callbacks.
    if (hasStoragePermission(requireContext())) {
      when (pickerOptions.pickerType) {
        PickerType.Gallery, PickerType.Both -> {
          viewModel.load(pickerOptions)
        }

        else -> {}
      }
    }
    binding.toolbar.apply {
      setTitleTextColor(Color.WHITE)
      title = getString(2132083080)
      setNavigationOnClickListener {
        requireActivity().finish()
      }
    }
    // The counter is shown only for multiple selection. For example, 2 already selected with a
    // maximum of 10 reads "2/10".
    if (pickerOptions.allowMultiple) {
      binding.run {
        counter.text = "$selectionCount/${pickerOptions.maxSelectionAllowed}"
        counter.visibility = View.VISIBLE
      }
    }
    binding.hintText.setSolidColor(
      11,
      requireContext().getColor(R.color.textColor),
      28
    )
    binding.fab.imageTintList = ColorStateList.valueOf(Color.WHITE)
    binding.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
    // Columns come from the screen width divided by dpToPx(88). For example, a width of 1080 with
    // dpToPx(88) giving 242 yields 4 columns. A width below one cell gives 0, which is clamped to
    // 1.
    layoutManager = GridLayoutManager(
      requireContext(),
      getScreenWidth(requireContext())
        .div(
          dpToPx(88).toInt()
        )
        .let {
          if (it < 1) 1
          else it
        }
    )

    binding.recycler.layoutManager = layoutManager
    // The adapter shares viewModel.selectedFiles, so selections persist across view recreation.
    // The callback rewrites the counter on each change.
    adapter = PickerAdapter(
      pickerOptions.allowMultiple, selectionCount, viewModel.selectedFiles, pickerOptions
    ) { selectedCount: Int ->
      binding.counter.text = "$selectedCount/${pickerOptions.maxSelectionAllowed}"
    }
    binding.recycler.adapter = adapter
    // Observed with the view's lifecycle, so deliveries stop once the view is destroyed.
    viewModel.files.observe(viewLifecycleOwner) {
      setupUI(it)
    }
    // The picked items are copied into the output directory and their copies handed on.
    binding.fab.setOnClickListener(GalleryClickListener(this, 1))
  }

  /**
   * Shows the loaded media in the grid.
   */
  fun setupUI(media: List<GalleryItem>) {
    // The spinner is hidden on every delivery, including an empty list.
    binding.progressBar.visibility = View.GONE
    adapter?.items = media
    // The whole list is replaced, so the entire grid is redrawn.
    adapter?.notifyDataSetChanged()
  }

  /**
   * Takes the first matching route: back to the caller when adding more, to the preview when
   * enabled, to the editor for a single supported image when editing is enabled, and otherwise to
   * upload. An empty list does nothing.
   */
  fun handleSelectedFiles(files: ArrayList<String>) {
    runCatching {
      // The early return leaves handleSelectedFiles itself, because runCatching is inline. Any
      // exception thrown here, from navigation or from file checks, is logged.
      if (files.isEmpty()) return
      if (addMore) {
        findNavController().apply {
          // The list is stored on the previous entry under the key files before popping, so it is
          // available when that entry comes back.
          previousBackStackEntry?.savedStateHandle?.set("files", files)
          popBackStack()
        }
        return
      }
      if (pickerOptions.showPreview) {
        findNavController()
          .navigate(
            R.id.filePreviewFragment, Bundle().apply {
              putStringArrayList("files", files)
              putParcelable("picker_options", pickerOptions)
            },
            NavOptions.Builder().setLaunchSingleTop(true).build()
          )
        return
      }
      // Only the first path is validated, even when several are selected. If validation throws,
      // the exception is logged below.
      val file = File(files[0])
      file.validate()
      // Several files, a non-image or an unsupported image all skip the editor and fall through to
      // upload.
      if (files.size == 1 && file.mimeType().startsWith(
          "image/", true
        ) && !file.isUnsupported()
      ) {
        if (pickerOptions.mediaEditingOptions.enabled) {
          findNavController()
            .navigate(
              R.id.imageEditorFragment, Bundle().apply {
                putString("image_path", files[0])
                putParcelable("picker_options", pickerOptions)
              }
            )
          return
        }
      }
      // Each path becomes a request with only its path and MIME type filled in.
      val requests = files.map { path ->
        UploadRequest(path, null, File(path).mimeType(), null, null)
      }
      // If uploadHandler is null, the !! throws, and runCatching catches and logs that exception.
      val listener = MediaActivity.uploadHandler!!
      // Launched in the fragment's lifecycle scope, so the call is cancelled if the fragment is
      // destroyed first.
      lifecycleScope.launch { listener(requests) }
    }.exceptionOrNull()?.let {
      logError("Error handling selected files | exception: ${Log.getStackTraceString(it)}")
    }
  }

  /**
   * When permission is missing and isPermissionStateChanged is true for READ_EXTERNAL_STORAGE, a
   * dialog offers the app's settings page instead of a system prompt. Otherwise the request for
   * the version-appropriate permissions always goes out.
   */
  private fun loadPermission() {
    if (!hasStoragePermission(requireContext()) && isPermissionStateChanged(
        requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE
      )
    ) {
      showPermissionDialog(
        this,
        102,
        getString(R.string.clearPermDenialPrompt)
      ) {
        val intent = Intent().apply {
          action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
          addCategory(Intent.CATEGORY_DEFAULT)
          // The package: URI opens the settings page for this app.
          data = "package:${requireContext().packageName}".toUri()
          addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
          )
        }
        // The same code 102 is matched in onActivityResult, which reloads once the user returns
        // from settings.
        startActivityForResult(intent, 102)
      }
      return
    }
    when {
      // From API 33, image and video permissions are requested in place of READ_EXTERNAL_STORAGE.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
        requestPermissions(
          arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
          ), 102
        )
        return
      }

      else -> {
        requestPermissions(
          arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
          ), 102
        )
        return
      }
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // Results for other request codes, or interrupted requests with no permissions, are ignored.
    if (permissions.isEmpty() || requestCode != 102) return
    grantResults.toList().apply {
      if (!this.isEmpty()) {
        // Any single denied entry counts as a denial of the whole request.
        if (this.map { grantResult ->
            grantResult == PackageManager.PERMISSION_GRANTED
          }.contains(false)) {
          // The denial is recorded under READ_EXTERNAL_STORAGE, the same name loadPermission
          // passes to isPermissionStateChanged.
          saveDeniedPermissions(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
          // Gallery-only pickers close the activity. Other picker types pop back to the previous
          // screen.
          when (pickerOptions.pickerType) {
            PickerType.Gallery -> {
              requireActivity().finish()
            }

            else -> {
              this@GalleryFragment.findNavController()
                .popBackStack()
            }
          }
          return
        }
      }
    }
    // Reached when every result is granted, or when grantResults is empty.
    viewModel.load(pickerOptions)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      102 -> {
        // The block waits until the fragment is resumed after returning from settings, then loads
        // only if permission was granted there.
        lifecycleScope
          .launchWhenResumed {
            if (hasStoragePermission(requireContext())) {
              viewModel.load(pickerOptions)
            }
          }
      }
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    runCatching {
      // Same column rule as in onViewCreated. runCatching discards any exception, for example
      // reading layoutManager before it has been set.
      layoutManager.spanCount =
        getScreenWidth(requireContext())
          .div(
            dpToPx(88).toInt()
          )
          .let {
            if (it < 1) 1
            else it
          }
    }
  }

  override fun onResume() {
    super.onResume()
    // The status bar takes the toolbar color while this screen is resumed and is reset to black in
    // onDestroyView.
    requireActivity().window.statusBarColor = requireContext().getColor(R.color.toolbarTheme)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The view model outlives the view, so its job is cancelled here rather than left running.
    viewModel.job?.cancel()
    requireActivity().window.statusBarColor = Color.BLACK
  }

  companion object {
    @JvmStatic
    fun copyUriToFile(
      fragment: GalleryFragment, contentUri: Uri
    ): File? {
      if (fragment.viewModel.copiedFiles.containsKey(contentUri.toString())) {
        fragment.viewModel.copiedFiles[contentUri.toString()]?.let {
          File(it).apply {
            if (this.exists()) return@copyUriToFile this
          }
        }
      }
      val context = fragment.requireContext()
      val file = fragment.run {
        // Only the text after the last dot is kept. For example, "photo.jpg" becomes "<uuid>.jpg",
        // while a name with no dot, or no name at all, gives a file ending in a bare dot.
        val filename =
          getDisplayName(context, contentUri.toFile())?.substringAfterLast('.', "") ?: ""
        val attachment = UUID.randomUUID()
          .toString() + "." + filename
        // mkdirs creates any missing parents and does nothing harmful when the directory already
        // exists.
        pickerOptions.outputDirectory.apply {
          mkdirs()
        }
        File(fragment.pickerOptions.outputDirectory, attachment).apply {
          createNewFile()
        }
      }
      val error = runCatching {
        val inputStream = fragment.requireContext().contentResolver.openInputStream(contentUri)
          ?: return null
        var outputStream: FileOutputStream? = null
        try {
          outputStream = FileOutputStream(file)
          inputStream.copyTo(outputStream)
          // The mapping is written only after copyTo finishes, so a failed copy is never cached.
          fragment.viewModel.copiedFiles[contentUri.toString()] = file.absolutePath
        } catch (exception: Exception) {
          fragment.logError("Error copying file | exception: ${Log.getStackTraceString(exception)}")
          return null
        } finally {
          // Each close is wrapped on its own, so a failure closing the input still lets the output
          // be flushed and closed.
          runCatching { inputStream.close() }
          runCatching {
            outputStream!!.apply {
              flush()
              close()
            }
          }.exceptionOrNull()?.let {
            fragment.logError("Error closing stream | exception: ${Log.getStackTraceString(it)}")
          }
        }
      }.exceptionOrNull()
      // Reached only for exceptions escaping the inner try, which are logged the same way before
      // returning null.
      if (error != null) {
        fragment.logError("Error copying file | exception: ${Log.getStackTraceString(error)}")
        return null
      }
      return file
    }
  }
}
