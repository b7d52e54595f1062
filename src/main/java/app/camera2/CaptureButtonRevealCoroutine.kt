package app.camera2

import com.zoho.media.picker.ui.fragments.CameraFragment
import model.MediaType

class CaptureButtonRevealCoroutine(@JvmField val fragment: CameraFragment, d: A9.d_2<*>?) : C9.i_2(2, d), L9.g_2<X9.A_2, A9.d_2<*>, Any?> {
    override fun create(obj: Any?, completion: A9.d_2<*>): A9.d_2<*> = CaptureButtonRevealCoroutine(fragment, completion)

    override fun invoke(p1: X9.A_2, p2: A9.d_2<*>): Any? {
        val coroutine = create(p1, p2) as CaptureButtonRevealCoroutine
        coroutine.invokeSuspend(Unit)
        return Unit
    }

    public override fun invokeSuspend(result: Any?): Any? {
        b.a_2.T(result)
        fragment.binding.viewCaptureButton.setVisibility(android.view.View.VISIBLE)
        // Alpha is set to 1 explicitly, so the controls end fully opaque whatever their earlier
        // alpha was.
        fragment.binding.viewCaptureButton.setAlpha(1.0f)
        fragment.binding.captureButtonRing.setAlpha(1.0f)
        fragment.binding.switchCameraButton.setAlpha(1.0f)
        fragment.binding.flashButton.setAlpha(1.0f)
        // Video info appears for every media type except Image.
        if (fragment.pickerOptions.mediaType != MediaType.Image) {
            fragment.binding.videoCaptureInfo.setVisibility(android.view.View.VISIBLE)
        }
        // The empty state is hidden once the capture button is shown.
        fragment.binding.emptyStateGroup.setVisibility(android.view.View.GONE)
        return Unit
    }
}
