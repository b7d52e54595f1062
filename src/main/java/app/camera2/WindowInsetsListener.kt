/*
 * Applies system window insets for five different screens. The code given at construction picks
 * which fragment type host is cast to, so a mismatched pairing throws ClassCastException. Every
 * branch works from stable insets, which ignore transient bars and the keyboard. Branch 2 also
 * uses the system window bottom inset to lift the add button. Branches 2 to 4 return consumed
 * insets, while 0 and 1 return them unchanged.
 */
package app.camera2

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import app.permissions.dpToPx
import com.zoho.media.picker.ui.fragments.CameraFragment
import com.zoho.media.picker.ui.fragments.GalleryFragment
import com.zoho.media.picker.ui.fragments.MediaUploadPreviewFragment
import com.zoho.media.transcoding.ui.ImageCropFragment
import com.zoho.media.transcoding.ui.ImageEditFragment

class WindowInsetsListener(val host: Fragment, val on: Int) : View.OnApplyWindowInsetsListener {

    @Suppress("DEPRECATION")
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        when(on) {
            0 -> {
                (host as CameraFragment).binding.run {
                    // The guidelines bound the camera controls so they stay clear of the status
                    // and navigation bars.
                    topGuideline.setGuidelineBegin(insets.stableInsetTop)
                    bottomGuideline.setGuidelineEnd(insets.stableInsetBottom)
                }
            }
            1 -> {
                (host as GalleryFragment).binding.run {
                    (root as ConstraintLayout).updatePadding(left = insets.stableInsetLeft, top = insets.stableInsetTop, right = insets.stableInsetRight, bottom = insets.stableInsetBottom)
                }
            }
            2 -> {
                val defaultMargin = dpToPx(8).toInt()
                val timelineDim = dpToPx(64).toInt()
                val previewDim = dpToPx(72).toInt()
                val timelineMargin = dpToPx(4).toInt()
                (host as MediaUploadPreviewFragment).binding.run {
                    (captionEditText.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = timelineDim + insets.stableInsetBottom
                    val params = addButton.layoutParams as ViewGroup.MarginLayoutParams
                    // Bottom margin example at 2x density (defaultMargin 16px): with the
                    // thumbnails visible and no keyboard, the stable and system bottoms are equal,
                    // so the margin is 16. With a keyboard inset of 800 and a recycler 176 high,
                    // it is 16+800-176=640. With the thumbnails hidden, it is 16 plus the system
                    // bottom.
                    params.setMargins(timelineMargin, defaultMargin, timelineMargin, if(thumbnailRecycler.visibility == View.VISIBLE) if (insets.stableInsetBottom == insets.systemWindowInsetBottom) defaultMargin else (defaultMargin + insets.systemWindowInsetBottom - thumbnailRecycler.height) else defaultMargin + insets.systemWindowInsetBottom)
                    addButton.layoutParams = params
                    thumbnailRecycler.run {
                        layoutParams = layoutParams.apply {
                            // The strip grows by the stable bottom inset so its 72dp of thumbnails
                            // sit above the navigation bar.
                            height = previewDim + insets.stableInsetBottom
                        }
                        updatePadding(left = defaultMargin, top = defaultMargin, right = defaultMargin, bottom = defaultMargin)
                    }
                    // Bottom padding is 0 because the caption margin and the recycler height
                    // already absorb the bottom inset.
                    root.updatePadding(left = insets.stableInsetLeft, top = insets.stableInsetTop, right = insets.stableInsetRight, bottom = 0)
                }

                // Consuming both kinds stops child views from applying these insets a second time.
                return insets.consumeStableInsets().consumeSystemWindowInsets()
            }
            // In editorMode the top inset is not padded.
            3 -> {
                (host as ImageCropFragment).binding.run {
                    (root as ConstraintLayout).updatePadding(left = insets.stableInsetLeft, top = if(!host.editorMode) insets.stableInsetTop else 0, right = insets.stableInsetRight, bottom = insets.stableInsetBottom)
                }

                return insets.consumeStableInsets()
            }
            else -> {
                (host as ImageEditFragment).binding.run {
                    (root as ConstraintLayout).updatePadding(left = insets.stableInsetLeft, top = if(!host.isEditor) insets.stableInsetTop else 0, right = insets.stableInsetRight, bottom = insets.stableInsetBottom)
                }

                return insets.consumeStableInsets()
            }
        }

        // Only branches 0 and 1 reach this line.
        return insets
    }
}
