// Stand-in for the crop view of com.canhub.tools:android-image-cropper (the library is not served
// by the registries): shows an image under a movable crop window, rotates and mirrors it, and
// writes the part inside the window to a file. Only the members the picker calls.
package com.canhub.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends FrameLayout {

    /** Told when an image set by setImageUriAsync has loaded, or failed to (error non-null). */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** Told when croppedImageAsync has written the crop, or failed to. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Told when the user has moved or resized the crop window, with it in image pixels. */
    public interface OnSetCropOverlayMovedListener {
        void onCropOverlayMoved(Rect rect);
    }

    /** The outcome of croppedImageAsync: the file written, or the error. */
    public static final class CropResult {
        private final Uri uriContent;
        private final Exception error;
        private final Rect cropRect;

        CropResult(Uri uriContent, Exception error, Rect cropRect) {
            this.uriContent = uriContent;
            this.error = error;
            this.cropRect = cropRect;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getUriContent() {
            return uriContent;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final ImageView imageView;
    private final CropOverlayView overlay;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private boolean autoZoomEnabled = true;
    private OnSetImageUriCompleteListener imageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;
    private OnSetCropOverlayMovedListener cropOverlayMovedListener;
    // The crop window in image pixels, kept while the view has no size yet.
    private Rect pendingCropRect;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay = new CropOverlayView(context);
        overlay.setOnWindowMoved(() -> {
            if (cropOverlayMovedListener != null) cropOverlayMovedListener.onCropOverlayMoved(getCropRect());
        });
        addView(imageView);
        addView(overlay);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        imageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        cropOverlayMovedListener = listener;
    }

    public GuidelinesMode getGuidelines() {
        return overlay.getGuidelines();
    }

    public void setGuidelines(GuidelinesMode mode) {
        overlay.setGuidelines(mode);
    }

    /** Kept for callers that turn it off while setting the window; this view never zooms. */
    public void setAutoZoomEnabled(boolean enabled) {
        autoZoomEnabled = enabled;
    }

    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    /** Decodes the image off the main thread, then shows it with the crop window over all of it. */
    public void setImageUriAsync(Uri uri) {
        WORKER.execute(() -> {
            Bitmap decoded = null;
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in);
                if (decoded == null) error = new IllegalArgumentException("Cannot decode " + uri);
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = decoded;
            Exception failure = error;
            mainHandler.post(() -> {
                if (result != null) setBitmap(result, null);
                if (imageUriCompleteListener != null) imageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
            });
        });
    }

    /** The whole image in image pixels, empty before one is set. */
    public Rect getWholeImageRect() {
        return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The crop window in image pixels, null before an image is set. */
    public Rect getCropRect() {
        if (bitmap == null) return null;
        if (overlay.getWidth() == 0 || overlay.cropWindowHandler.maxWidth == 0) {
            return pendingCropRect != null ? new Rect(pendingCropRect) : getWholeImageRect();
        }
        float scale = bitmap.getWidth() / overlay.cropWindowHandler.maxWidth;
        RectF r = overlay.cropWindowHandler.rect;
        Rect crop = new Rect(Math.round(r.left * scale), Math.round(r.top * scale),
                Math.round(r.right * scale), Math.round(r.bottom * scale));
        crop.intersect(getWholeImageRect());
        return crop;
    }

    /** Places the crop window on the given part of the image (image pixels). */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) return;
        pendingCropRect = new Rect(rect);
        placeWindow();
    }

    /** Turns the image by degrees (clockwise for positive values); the window covers all of it again. */
    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), null);
    }

    /** Mirrors the image left to right, and the crop window with it. */
    public void flipImageHorizontally() {
        if (bitmap == null) return;
        Rect crop = getCropRect();
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        int width = bitmap.getWidth();
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight(), matrix, true),
                new Rect(width - crop.right, crop.top, width - crop.left, crop.bottom));
    }

    /**
     * Cuts the window's part out of the image and writes it as a JPEG to saveUri, off the main
     * thread; the result goes to the crop-complete listener.
     */
    public void croppedImageAsync(Uri saveUri) {
        Bitmap source = bitmap;
        Rect crop = getCropRect();
        WORKER.execute(() -> {
            Exception error = null;
            try {
                if (source == null || crop == null || crop.isEmpty()) throw new IllegalStateException("No image to crop");
                Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
                try (OutputStream out = "file".equals(saveUri.getScheme())
                        ? new FileOutputStream(new File(saveUri.getPath()))
                        : getContext().getContentResolver().openOutputStream(saveUri)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            } catch (Exception e) {
                error = e;
            }
            CropResult result = new CropResult(error == null ? saveUri : null, error, crop);
            mainHandler.post(() -> {
                if (cropImageCompleteListener != null) cropImageCompleteListener.onCropImageComplete(this, result);
            });
        });
    }

    private void setBitmap(Bitmap image, Rect crop) {
        bitmap = image;
        imageView.setImageBitmap(image);
        pendingCropRect = crop != null ? crop : getWholeImageRect();
        // The window is placed by the layout this asks for, once the new image's size is known.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (bitmap == null || width == 0 || height == 0) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        // The image is fitted into the view and centred; the overlay lies exactly over it.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int shownWidth = Math.round(bitmap.getWidth() * scale);
        int shownHeight = Math.round(bitmap.getHeight() * scale);
        int x = (width - shownWidth) / 2;
        int y = (height - shownHeight) / 2;
        imageView.layout(x, y, x + shownWidth, y + shownHeight);
        overlay.layout(x, y, x + shownWidth, y + shownHeight);
        placeWindow();
    }

    private void placeWindow() {
        int shownWidth = overlay.getWidth();
        int shownHeight = overlay.getHeight();
        if (bitmap == null || shownWidth == 0 || shownHeight == 0 || pendingCropRect == null) return;
        float scale = shownWidth / (float) bitmap.getWidth();
        overlay.setBounds(shownWidth, shownHeight, new RectF(pendingCropRect.left * scale,
                pendingCropRect.top * scale, pendingCropRect.right * scale, pendingCropRect.bottom * scale));
        pendingCropRect = null;
    }
}
