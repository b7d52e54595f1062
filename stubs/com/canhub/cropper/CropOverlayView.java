// Stand-in for the crop overlay of com.canhub.tools:android-image-cropper (the library is not
// served by the registries): draws the crop window over the image and lets it be moved, resized
// by a corner, or pinched.
package com.canhub.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.camera2.ScaleGestureHandler;

public class CropOverlayView extends View {
    /** The crop window; it never leaves 0..maxWidth, 0..maxHeight. */
    public final CropWindowHandler cropWindowHandler = new CropWindowHandler();

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minSize;
    private GuidelinesMode guidelines = GuidelinesMode.ON;
    private Runnable onWindowMoved;
    // The corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 for the
    // whole window, -1 when nothing is.
    private int dragged = -1;
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 40 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xAAFFFFFF);
        gridPaint.setStrokeWidth(density);
        dimPaint.setColor(0x99000000);
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureHandler(1, this));
    }

    void setGuidelines(GuidelinesMode mode) {
        guidelines = mode;
        invalidate();
    }

    GuidelinesMode getGuidelines() {
        return guidelines;
    }

    void setOnWindowMoved(Runnable listener) {
        onWindowMoved = listener;
    }

    /** Sets the area the window lives in and the window itself, both in overlay coordinates. */
    void setBounds(float width, float height, RectF window) {
        cropWindowHandler.maxWidth = width;
        cropWindowHandler.maxHeight = height;
        cropWindowHandler.rect.set(window);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r = cropWindowHandler.rect;
        dimPath.rewind();
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(r, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        // ON_TOUCH draws no grid here, even while the window is being dragged; the library shows
        // the grid during a touch in that mode.
        if (guidelines == GuidelinesMode.ON) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3f;
                float y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, gridPaint);
                canvas.drawLine(r.left, y, r.right, y, gridPaint);
            }
        }
        canvas.drawRect(r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        RectF r = cropWindowHandler.rect;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = pick(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || dragged < 0) return true;
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                if (dragged == 4) {
                    dx = Math.max(-r.left, Math.min(dx, cropWindowHandler.maxWidth - r.right));
                    dy = Math.max(-r.top, Math.min(dy, cropWindowHandler.maxHeight - r.bottom));
                    r.offset(dx, dy);
                } else {
                    moveCorner(dragged, event.getX(), event.getY());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged >= 0 && onWindowMoved != null) onWindowMoved.run();
                dragged = -1;
                return true;
            default:
                return true;
        }
    }

    /**
     * Only the four corners and the inside can be grabbed; the library's overlay also lets each
     * side be dragged on its own.
     */
    private int pick(float x, float y) {
        RectF r = cropWindowHandler.rect;
        float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(corners[i][0] - x) <= touchSlop && Math.abs(corners[i][1] - y) <= touchSlop) return i;
        }
        return r.contains(x, y) ? 4 : -1;
    }

    private void moveCorner(int corner, float x, float y) {
        RectF r = cropWindowHandler.rect;
        x = Math.max(0, Math.min(x, cropWindowHandler.maxWidth));
        y = Math.max(0, Math.min(y, cropWindowHandler.maxHeight));
        if (corner == 0 || corner == 3) r.left = Math.min(x, r.right - minSize);
        else r.right = Math.max(x, r.left + minSize);
        if (corner == 0 || corner == 1) r.top = Math.min(y, r.bottom - minSize);
        else r.bottom = Math.max(y, r.top + minSize);
    }
}
