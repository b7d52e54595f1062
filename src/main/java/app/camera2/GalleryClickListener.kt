/*
 * Handles clicks on the gallery screen: action 0 acts as back, and any other code confirms the
 * selection. Confirming replaces the FAB icon with a spinner, copies each selected file on the IO
 * dispatcher, then passes the copied paths to the fragment on the main thread.
 */
package app.camera2

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.permissions.dpToPx
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.media.picker.ui.fragments.GalleryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryClickListener(
    private val fragment: GalleryFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> fragment.requireActivity().onBackPressed()

            else -> {
                // Show a white progress spinner on the FAB while the selected files are copied
                val spinner = CircularProgressDrawable(v.context)
                // The 2 dp stroke is converted to pixels so the ring looks equally thick at every
                // screen density.
                spinner.strokeWidth = dpToPx(2)
                spinner.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP))
                spinner.start()

                (fragment.binding.fab as FloatingActionButton).setImageDrawable(spinner)

                fragment.lifecycleScope.launch(Dispatchers.IO) {

                    // The adapter must exist when the button is clicked, or the !! throws.
                    val selected = fragment.adapter!!.selectedItems

                    val paths = ArrayList<String>()

                    selected.forEach { item ->
                        val uri = Uri.fromFile(java.io.File(item.path))

                        // Files whose copy returns null are skipped, so the path list can be
                        // shorter than the selection.
                        GalleryFragment.copyUriToFile(fragment, uri)
                            ?.absolutePath
                            ?.let { paths.add(it) }
                    }

                    // If no copy succeeded, nothing is passed on; otherwise the switch to Main
                    // lets handleSelectedFiles touch the UI.
                    if (paths.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            fragment.handleSelectedFiles(paths)
                        }
                    }
                }
            }
        }
    }
}
