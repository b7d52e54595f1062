package app.camera2

import com.zoho.media.picker.ui.fragments.CameraFragment

class ScreenBrightnessCoroutine(@JvmField val isDimmed: Boolean, @JvmField val fragment: CameraFragment, @JvmField val isAutoDim: Boolean, d: A9.d_2<*>?) : C9.i_2(2, d), L9.g_2<X9.A_2, A9.d_2<*>, Any?> {
    override fun create(obj: Any?, completion: A9.d_2<*>): A9.d_2<*> = ScreenBrightnessCoroutine(isDimmed, fragment, isAutoDim, completion)

    override fun invoke(p1: X9.A_2, p2: A9.d_2<*>): Any? {
        val coroutine = create(p1, p2) as ScreenBrightnessCoroutine
        coroutine.invokeSuspend(Unit)
        return Unit
    }

    public override fun invokeSuspend(result: Any?): Any? {
        b.a_2.T(result)
        // When isDimmed is false, the overlay is hidden and the brightness override is released.
        if (isDimmed) {
            // Show the overlay and raise the screen brightness to full
            fragment.binding.screenFlashOverlay.setAlpha(if (isAutoDim) 0.7f else 1.0f)
            fragment.binding.screenFlashOverlay.setVisibility(android.view.View.VISIBLE)
            // Changes to the returned params only take effect once passed back through
            // setAttributes.
            fragment.requireActivity().getWindow().setAttributes(fragment.requireActivity().getWindow().getAttributes().apply { screenBrightness = 1.0f })
        } else {
            fragment.binding.screenFlashOverlay.setVisibility(android.view.View.GONE)
            // -1 means no override, so brightness returns to the system or user setting.
            fragment.requireActivity().getWindow().setAttributes(fragment.requireActivity().getWindow().getAttributes().apply { screenBrightness = -1.0f })
        }
        return Unit
    }
}
