/*
 * Keeps a view visually still while window insets animate, then slides it into place. onPrepare
 * records the view's screen Y before the insets change, and onStart measures the new Y and offsets
 * the view by the difference. onProgress shrinks that offset to zero as the matching animation
 * advances, and onEnd clears it.
 */
package app.sheet;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

import java.util.Iterator;
import java.util.List;

public final class BottomSheetInsetsCallback extends WindowInsetsAnimationCompat.Callback {

    public BottomSheetInsetsCallback(View view) {
        super(0);
        this.view = view;
    }

    public final View view;

    /**
     * Shared buffer for getLocationOnScreen; only index 1, the Y coordinate, is read.
     */
    public final int[] locationBuffer = new int[2];

    /**
     * Offset set in onStart and used by onProgress as the starting value of the interpolation
     * toward 0.
     */
    public int translationY;

    public int startScreenY;

    @Override
    public final void onEnd(WindowInsetsAnimationCompat animation) {
        this.view.setTranslationY(0.0F);
    }

    @Override
    public final void onPrepare(WindowInsetsAnimationCompat animation) {
        this.view.getLocationOnScreen(this.locationBuffer);
        this.startScreenY = this.locationBuffer[1];
    }

    @Override
    public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, List runningAnimations) {
        WindowInsetsAnimationCompat imeAnimation = null;
        Iterator iterator = runningAnimations.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            WindowInsetsAnimationCompat animation = (WindowInsetsAnimationCompat) element;
            // Only the first running animation whose type mask has bit 8 set drives the offset. If
            // none matches, the translation is left unchanged for this frame.
            if ((animation.getTypeMask() & 8) != 0) {
                imeAnimation = animation;
                break;
            }
        }
        if (imeAnimation != null) {
            this.view.setTranslationY(AnimationUtils.lerp(this.translationY, 0, imeAnimation.getInterpolatedFraction()));
        }
        return insets;
    }

    @Override
    public final WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat insets) {
        this.view.getLocationOnScreen(this.locationBuffer);
        int newHeight = this.locationBuffer[1];
        // Example: a recorded Y of 1500 and a new Y of 900 give translationY 600, so the view is
        // still drawn at 1500. At interpolated fraction 0.5, onProgress sets the translation to
        // 300.
        this.view.setTranslationY(this.translationY = this.startScreenY - newHeight);
        return insets;
    }
}
