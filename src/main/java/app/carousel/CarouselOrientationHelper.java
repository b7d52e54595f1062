/*
 * Maps a carousel layout manager's size and padding onto parent edge positions for one of two
 * orientations. With orientation 0, only the left and right edges are inset by padding, and top
 * and start are 0. With any other value, top and bottom are inset, left is 0, right is the full
 * width, and start depends on layout direction. The constructor passes the opposite value to
 * OrientationBase. Every getter reads the layout manager's current size, so results follow each
 * new layout.
 */
package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOrientationHelper extends OrientationBase {


    public final CarouselLayoutManager layoutManager;
    public final int orientation;



    public CarouselOrientationHelper(CarouselLayoutManager layoutManager, int orientation) {

        super(orientation == 1 ? 0 : 1,0);
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    @Override
    public int parentBottom() {
        switch (orientation)
        {
            case 0 ->
            {
                return layoutManager.getHeight();
            }

            default -> {
                // Example: height 600 with paddingBottom 16 gives 584.
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
            }
        }
    }

    @Override
    public int parentLeft() {
        switch (orientation)
        {

            case 0 ->
            {
                return layoutManager.getPaddingLeft();
            }

            default -> {
                return 0;
            }
        }

    }

    @Override
    public int parentRight() {
        switch (orientation)
        {

            case 0 ->
            {
                // Example: width 1080 with paddingRight 24 gives 1056.
                return  layoutManager.getWidth() - layoutManager.getPaddingRight();
            }

            default -> {
                return layoutManager.getWidth();
            }
        }
    }

    @Override
    public int parentStart() {
        switch (orientation)
        {

            case 0 ->
            {
                return 0;
            }

            default -> {
                // In a right-to-left horizontal layout the start edge is the far side at the full
                // width; otherwise it is 0.
                boolean layoutRtl = layoutManager.isHorizontal() && layoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                return layoutRtl ? layoutManager.getWidth() : 0;
            }
        }
    }

    @Override
    public int parentTop() {
        switch (orientation)
        {
            case 0 ->
            {
                return 0;
            }

            default -> {
                return layoutManager.getPaddingTop();
            }
        }
    }


}
