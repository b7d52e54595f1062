/*
 * Smooth scroller whose behaviour is fixed at construction by mode. The constructor taking a
 * CarouselLayoutManager sets mode 0, and the one taking only a Context sets mode 1. Mode 0 returns
 * a null scroll vector and zero offsets, so no distance toward the target view is computed. Mode 1
 * keeps the inherited vector and offsets and changes only the scroll speed.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CarouselSmoothScroller extends LinearSmoothScroller  {

    public final int mode;

    /**
     * The layout manager argument is not stored; it only selects mode 0.
     */
    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager,Context context){
        super(context);

        mode = 0;
    }

    public CarouselSmoothScroller(Context context) {
        super(context);

        mode = 1;

    }

    @Override
    public PointF computeScrollVectorForPosition(int t) {

        switch (mode) {
            case 0 -> {
                return null;
            }

            default ->
            {
                return super.computeScrollVectorForPosition(t);
            }
        }
    }

    @Override
    public int calculateDxToMakeVisible(View viewStart, int snapPreference) {
        switch (mode) {
            case 0 -> {
                return 0;
            }

            default ->
            {
                return super.calculateDxToMakeVisible(viewStart, snapPreference);
            }
        }

    }

    @Override
    public int calculateDyToMakeVisible(View viewEnd, int snapPreference) {

        switch (mode) {
            case 0 -> {
                return 0;
            }

            default ->
            {
                return super.calculateDyToMakeVisible(viewEnd, snapPreference);
            }
        }

    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

        switch (mode) {
            case 1 -> {
                // Milliseconds per pixel: at densityDpi 480 this is 100/480, about 0.21 ms, so
                // 1000 pixels take about 208 ms.
                return 100.0F / displayMetrics.densityDpi;
            }
            default -> {
                return super.calculateSpeedPerPixel(displayMetrics);
            }
        }
    }
}
