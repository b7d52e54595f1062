/*
 * Returns, by v, the fragment itself (0), its default view-model creation extras (1), or its
 * default view-model factory (any other value).
 */
package app.camera2

import com.zoho.media.picker.ui.fragments.CameraFragment

class ViewModelDefaultsLambda(@JvmField val f: CameraFragment, @JvmField val v: Int) : kotlin.jvm.internal.Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when(v) {
        0 -> f
        1 -> f.defaultViewModelCreationExtras
        else -> f.defaultViewModelProviderFactory
    }
}
