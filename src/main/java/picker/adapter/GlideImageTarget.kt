package picker.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.d_2
import com.zoho.media.picker.R

/**
 * Target that stores its request in a view tag and shows the loaded bitmap with rounded corners in
 * the holder's thumbnail.
 */
class GlideImageTarget(
    private val holder: ContextElement,
    private val imageView: ImageView
) : g5.e_2<Bitmap> {

    private val sizeDeterminer = g5.c_2(imageView)

    override fun a(): f5.c_2? {
        // The request is kept under a dedicated tag ID. Any other object found there is rejected
        // instead of being cast.
        val tag = imageView.getTag(R.id.glide_custom_view_target_tag)
        if (tag != null) {
            if (tag !is f5.c_2) {
                throw IllegalArgumentException("You must not pass non-R.id ids to setTag(id)")
            }
            return tag
        }
        return null
    }

    override fun b(request: f5.c_2?) {
        imageView.setTag(R.id.glide_custom_view_target_tag, request)
    }

    override fun c() {
    }

    override fun e(callback: f5.h_2) {
        val determiner = sizeDeterminer
        val callbacks = determiner.b
        val view = determiner.a
        val horizontalPadding = view.paddingLeft + view.paddingRight
        val layoutWidth = view.layoutParams?.width ?: 0
        val width = determiner.a(view.width, layoutWidth, horizontalPadding)
        val verticalPadding = view.paddingTop + view.paddingBottom
        val layoutHeight = view.layoutParams?.height ?: 0
        val height = determiner.a(view.height, layoutHeight, verticalPadding)
        // Int.MIN_VALUE counts as a usable size, so only other non-positive dimensions defer the
        // callback.
        if ((width <= 0 && width != Int.MIN_VALUE) || (height <= 0 && height != Int.MIN_VALUE)) {
            // Size not known yet: wait for the next pre-draw pass
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
            // Only one pre-draw listener is attached per determiner, and later requests reuse it.
            if (determiner.c == null) {
                val observer = view.viewTreeObserver
                val listener = g5.b_2(determiner)
                determiner.c = listener
                observer.addOnPreDrawListener(listener)
            }
            return
        }
        callback.l(width, height)
    }

    override fun f(resource: Bitmap) {
        val bitmap = resource
        val b = holder.binding
        // Draws into the holder's thumbnail rather than the constructor's imageView.
        // PreviewStripAdapter passes that same view.
        val imageView = b.thumbnail
        val cornerRadius = d_2.R(3).toInt()
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Clip the bitmap to a rounded rectangle
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = cornerRadius.toFloat()
        paint.isAntiAlias = true
        // Starts fully transparent so the area outside the rounded corners stays transparent.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = 0xff424242.toInt()
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so the grey paint
        // colour never shows.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        imageView.setImageBitmap(output)
    }

    override fun g() {
    }

    override fun h(callback: f5.h_2) {
        sizeDeterminer.b.remove(callback)
    }

    override fun j(errorDrawable: Drawable?) {
    }

    override fun l(placeholder: Drawable?) {
    }

    override fun m(placeholder: Drawable?) {
        val determiner = sizeDeterminer
        val viewTreeObserver = determiner.a.viewTreeObserver
        // Removing a listener from a dead ViewTreeObserver throws IllegalStateException, hence the
        // check.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(determiner.c)
        }
        // Dropping the listener and pending callbacks means none fire after this call.
        determiner.c = null
        determiner.b.clear()
    }

    override fun n() {
    }

    override fun toString(): String {
        return "Target for: $imageView"
    }
}
