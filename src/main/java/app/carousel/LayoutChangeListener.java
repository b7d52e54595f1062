/*
 * Reacts to a view's layout change in one of two ways chosen by kind, with target cast to match.
 * Kind 0 treats target as a CarouselLayoutManager and, when any edge moved, re-applies its
 * alignment in a posted task. Any other kind treats target as a PreviewView and re-applies its
 * scale type only when the width or height changed.
 */
package app.carousel;

import android.view.View;

import androidx.camera.view.PreviewView;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        switch (kind) {

            case 0: {
                CarouselLayoutManager manager = (CarouselLayoutManager) target;
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Setting the same alignment drops the keyline state and requests a layout.
                    v.post(() -> manager.setCarouselAlignment(manager.getCarouselAlignment()));
                }
                break;
            }

            default: {
                PreviewView previewView = (PreviewView) target;
                int previewViewWidth = right - left;
                int previewViewHeight = bottom - top;
                int oldPreviewViewWidth = oldRight - oldLeft;
                int oldPreviewViewHeight = oldBottom - oldTop;
                // Only size counts: going from left 0, right 100 to left 10, right 110 keeps width
                // 100 and returns without redrawing.
                if (previewViewWidth == oldPreviewViewWidth && previewViewHeight == oldPreviewViewHeight) {
                    break;
                }
                // Setting the same scale type redraws the preview (redrawPreview is package-private).
                previewView.setScaleType(previewView.getScaleType());
                androidx.camera.core.impl.utils.Threads.checkMainThread();
                previewView.getViewPort();
                break;
            }
        }
    }
}
