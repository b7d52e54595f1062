package app.camera2

import app.permissions.getMediaPreferences
import com.zoho.media.picker.ui.fragments.CameraFragment

/**
 * on 0 returns l2.d_2.c. 1 returns the media preferences. Others reset the capture UI and return
 * Unit.
 */
class CameraProviderSupplier(val fragment: CameraFragment, val on: Int) : Function0<Any> {
    override fun invoke(): Any {
        when(on) {
            0 -> {
                return l2.d_2.c(fragment.requireContext())
            }
            1 -> {
                return fragment.requireContext().getMediaPreferences()
            }
            else -> {
                fragment.resetCaptureUi()
            }
        }

        return Unit
    }
}
