package app.camera2

import androidx.core.content.ContextCompat
import app.permissions.getMediaPreferences
import com.zoho.media.picker.ui.fragments.CameraFragment

/**
 * on 0 returns the main-thread executor. 1 returns the media preferences. Others reset the capture UI and return
 * Unit.
 */
class CameraProviderSupplier(val fragment: CameraFragment, val on: Int) : Function0<Any> {
    override fun invoke(): Any {
        when(on) {
            0 -> {
                return ContextCompat.getMainExecutor(fragment.requireContext())
            }
            1 -> {
                return getMediaPreferences(fragment.requireContext())
            }
            else -> {
                fragment.resetCaptureUi()
            }
        }

        return Unit
    }
}
