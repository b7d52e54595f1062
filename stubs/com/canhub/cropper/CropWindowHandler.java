// Stand-in for the crop window bookkeeping of com.canhub.tools:android-image-cropper (the library
// is not served by the registries): only what the picker and CropOverlayView use.
package com.canhub.cropper;

import android.graphics.RectF;

/**
 * The crop window in the overlay's coordinates, which run from 0,0 to maxWidth,maxHeight (the
 * image as shown).
 */
public final class CropWindowHandler {
    public final RectF rect = new RectF();
    public float maxWidth;
    public float maxHeight;

    /** A copy of the crop window. */
    public RectF getRect() {
        return new RectF(rect);
    }
}
