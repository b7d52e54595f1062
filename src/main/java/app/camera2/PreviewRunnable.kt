/*
 * For action 0, restarts the camera in a coroutine tied to the fragment's view lifecycle, only
 * while a view exists; any other action puts a CameraTouchListener on the preview view.
 */
package app.camera2

import androidx.lifecycle.lifecycleScope
import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.coroutines.launch

class PreviewRunnable(val fragment: CameraFragment, val action : Int) : Runnable {
    override fun run() {
        when(action) {
            0 -> {
                if (fragment.view != null) {
                    fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.restartCamera() }
                }
            }
            else -> fragment.binding.previewView.setOnTouchListener(CameraTouchListener(0, fragment))
        }
    }
}
