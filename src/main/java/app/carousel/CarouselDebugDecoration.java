/*
 * Draws a debug line over a carousel for each entry in items, on the edge at offset 0 of the axis
 * the carousel scrolls on. The shared paint is restyled before each line is drawn. The line's span
 * comes from CarouselOrientationHelper, which insets it by padding on the cross axis.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {


    public final Paint paint;
    /**
     * Built as an unmodifiable view of a new empty list, so it holds no entries and nothing can be
     * added through it.
     */
    public final List<Object> items;

    public CarouselDebugDecoration() {

        this.paint=new Paint();
        this.items=Collections.unmodifiableList(new ArrayList<Object>());

        paint.setStrokeWidth(5f);
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
        // Read on every draw from a dimension resource, already converted to pixels, replacing the
        // 5 set in the constructor.
        float strokeWidth = recyclerView.getResources().getDimension(2131165716);

        paint.setStrokeWidth(strokeWidth);
        for (Object keyline : items) {

            // Blend magenta towards blue with a ratio of 0, channel by channel.
            float inverseRatio = 1F - 0F;
            // Magenta is 0xFFFF00FF, so with ratio 0 the result is alpha 255, red 255, green 0,
            // blue 255, which is the constructor's colour.
            float alpha = Color.alpha(Color.MAGENTA) * inverseRatio + Color.alpha(Color.BLUE) * 0F;
            float red = Color.red(Color.MAGENTA) * inverseRatio + Color.red(Color.BLUE) * 0F;
            float green = Color.green(Color.MAGENTA) * inverseRatio + Color.green(Color.BLUE) * 0F;
            float blue = Color.blue(Color.MAGENTA) * inverseRatio + Color.blue(Color.BLUE) * 0F;
            paint.setColor(
                    Color.argb((int) alpha, (int) red, (int) green, (int) blue));

            // The layout manager must be a CarouselLayoutManager or the cast throws. When it is
            // horizontal, draws at x 0 from the parent's top to bottom; otherwise at y 0 from left
            // to right.
            CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
            // Horizontal passes orientation 1, so the line spans paddingTop to height minus
            // paddingBottom; vertical passes 0 and spans paddingLeft to width minus paddingRight.
            CarouselOrientationHelper helper = new CarouselOrientationHelper(layoutManager, layoutManager.isHorizontal() ? 1 : 0);
            if (layoutManager.isHorizontal()) {
                float start = helper.parentTop();
                float end = helper.parentBottom();
                canvas.drawLine(0f, start, 0f, end, paint);
            } else {
                float start = helper.parentLeft();
                float end = helper.parentRight();
                canvas.drawLine(start, 0f, end, 0f, paint);
            }
        }
    }
}
