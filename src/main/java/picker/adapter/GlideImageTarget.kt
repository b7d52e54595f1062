/*
 * Delivers bitmaps from Glide to a preview-strip thumbnail and draws each one onto the holder's
 * thumbnail with rounded corners. The thumbnail's size comes from its layout params, padding and
 * measured size. While that size is unknown, Glide's size callbacks wait behind a single pre-draw
 * listener. The request is stored as a tag on the view, so a new target built for the same view
 * still finds the request an earlier target started. Clearing the load removes the listener and
 * drops the waiting callbacks.
 */
package picker.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver
import android.widget.ImageView
import app.permissions.dpToPx
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zoho.media.picker.R

class GlideImageTarget(
    private val holder: PreviewItemHolder,
    private val imageView: ImageView
) : Target<Bitmap> {

    /**
     * The view's size as Glide needs it: a, the view; b, the callbacks waiting for a size; c, the
     * pre-draw listener that waits for one.
     */
    private class SizeDeterminer(val a: ImageView) {
        val b = ArrayList<SizeReadyCallback>()
        var c: ViewTreeObserver.OnPreDrawListener? = null

        /**
         * The size for one side: the layout size less padding when set, else the measured size
         * less padding, else the original size for a laid-out wrap_content side; 0 while unknown.
         */
        fun a(viewSize: Int, layoutSize: Int, padding: Int): Int = when {
            // Example: a layout width of 200 with padding 16 gives 184. MATCH_PARENT is negative,
            // so that case falls through to the measured width.
            layoutSize - padding > 0 -> layoutSize - padding
            viewSize - padding > 0 -> viewSize - padding
            !a.isLayoutRequested && layoutSize == android.view.ViewGroup.LayoutParams.WRAP_CONTENT -> Target.SIZE_ORIGINAL
            else -> 0
        }
    }

    private val sizeDeterminer = SizeDeterminer(imageView)

    override fun getRequest(): Request? {
        // Keeping the request on the view under a fixed id lets Glide find and clear an earlier
        // load on this view, even one started through another target instance. Any other object
        // stored under that id is rejected.
        val tag = imageView.getTag(R.id.glide_custom_view_target_tag)
        if (tag != null) {
            if (tag !is Request) {
                throw IllegalArgumentException("You must not pass non-R.id ids to setTag(id)")
            }
            return tag
        }
        return null
    }

    override fun setRequest(request: Request?) {
        imageView.setTag(R.id.glide_custom_view_target_tag, request)
    }

    override fun onStart() {
    }

    override fun getSize(callback: SizeReadyCallback) {
        val determiner = sizeDeterminer
        val callbacks = determiner.b
        val view = determiner.a
        val horizontalPadding = view.paddingLeft + view.paddingRight
        val layoutWidth = view.layoutParams?.width ?: 0
        val width = determiner.a(view.width, layoutWidth, horizontalPadding)
        val verticalPadding = view.paddingTop + view.paddingBottom
        val layoutHeight = view.layoutParams?.height ?: 0
        val height = determiner.a(view.height, layoutHeight, verticalPadding)
        // Int.MIN_VALUE is Target.SIZE_ORIGINAL, so a wrap_content side counts as known. A side of
        // 0 means the view has no usable size yet.
        if ((width <= 0 && width != Int.MIN_VALUE) || (height <= 0 && height != Int.MIN_VALUE)) {
            // Size not known yet: wait for the next pre-draw pass
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
            // Only one listener is registered, however many callbacks are waiting.
            if (determiner.c == null) {
                val observer = view.viewTreeObserver
                // Once a size is known, the waiting callbacks get it and the listener goes.
                val listener = ViewTreeObserver.OnPreDrawListener {
                    // The waiting list is copied and cleared before m drops the listener, and then
                    // each callback asks again. A callback whose size is still unknown registers a
                    // fresh listener. Returning true lets the draw go ahead.
                    val waiting = ArrayList(determiner.b)
                    determiner.b.clear()
                    m(null)
                    waiting.forEach { getSize(it) }
                    true
                }
                determiner.c = listener
                observer.addOnPreDrawListener(listener)
            }
            return
        }
        callback.onSizeReady(width, height)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        val b = holder.binding
        val imageView = b.thumbnail
        val cornerRadius = dpToPx(3).toInt()
        // The output is a transparent ARGB_8888 bitmap of the same size, so the cut-away corners
        // stay see-through.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Clip the bitmap to a rounded rectangle
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = cornerRadius.toFloat()
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = 0xff424242.toInt()
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // SRC_IN keeps source pixels only where the rounded rectangle was painted, so the grey
        // fill never shows and the bitmap ends up with 3dp corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        imageView.setImageBitmap(output)
    }

    override fun onStop() {
    }

    override fun removeCallback(callback: SizeReadyCallback) {
        sizeDeterminer.b.remove(callback)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onLoadStarted(placeholder: Drawable?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        m(placeholder)
    }

    /**
     * m removes the listener only while the observer is alive, because removing from a dead
     * observer throws. It also drops every waiting callback, so a cleared load never receives a
     * size later.
     */
    private fun m(placeholder: Drawable?) {
        val determiner = sizeDeterminer
        val viewTreeObserver = determiner.a.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(determiner.c)
        }
        determiner.c = null
        determiner.b.clear()
    }

    override fun onDestroy() {
    }

    override fun toString(): String {
        return "Target for: $imageView"
    }
}
