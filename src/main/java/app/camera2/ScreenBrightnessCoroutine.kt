/*
 * Turns the screen-flash effect on or off when run as a coroutine body. With isDimmed it shows the
 * overlay and forces the window brightness to full. Otherwise it hides the overlay and gives
 * brightness control back.
 */
package app.camera2

import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class ScreenBrightnessCoroutine(@JvmField val isDimmed: Boolean, @JvmField val fragment: CameraFragment, @JvmField val isAutoDim: Boolean, d: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (isDimmed) {
            // Show the overlay and raise the screen brightness to full
            fragment.binding.screenFlashOverlay.setAlpha(if (isAutoDim) 0.7f else 1.0f)
            fragment.binding.screenFlashOverlay.setVisibility(android.view.View.VISIBLE)
            fragment.requireActivity().getWindow().setAttributes(fragment.requireActivity().getWindow().getAttributes().apply { screenBrightness = 1.0f })
        } else {
            fragment.binding.screenFlashOverlay.setVisibility(android.view.View.GONE)
            // A screenBrightness of -1 removes the override, so the window goes back to the user's
            // preferred brightness.
            fragment.requireActivity().getWindow().setAttributes(fragment.requireActivity().getWindow().getAttributes().apply { screenBrightness = -1.0f })
        }
    }
}
