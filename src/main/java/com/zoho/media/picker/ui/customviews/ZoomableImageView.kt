package com.zoho.media.picker.ui.customviews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import app.picker.MatrixAnimatorUpdateListener
import app.picker.ZoomGestureListener

/**
 * An image fitted into the view that can be pinched to zoom (up to four times the fitted size),
 * panned while zoomed, and double-tapped to zoom in on a point or back out. ZoomGestureListener
 * reports the taps through isDoubleTapInfo and isOnDoubleTap.
 */
class ZoomableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    // Set while a tap may still become a double tap.
    var isDoubleTapInfo = false

    // Set when the second tap of a double tap is released; the view zooms and clears it.
    var isOnDoubleTap = false

    private val fitMatrix = Matrix()
    private val workMatrix = Matrix()
    private val values = FloatArray(9)
    private var lastX = 0f
    private var lastY = 0f

    private val gestureDetector = GestureDetector(context, ZoomGestureListener(this))
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = currentScale()
            val target = (scale * detector.scaleFactor).coerceIn(fitScale(), fitScale() * MAX_ZOOM)
            workMatrix.set(imageMatrix)
            workMatrix.postScale(target / scale, target / scale, detector.focusX, detector.focusY)
            imageMatrix = keepInView(workMatrix)
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        if (isOnDoubleTap) {
            isOnDoubleTap = false
            toggleZoom(event.x, event.y)
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                workMatrix.set(imageMatrix)
                workMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = keepInView(workMatrix)
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }

    private fun fitImage() {
        val image = drawable ?: return
        if (width == 0 || height == 0 || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) return
        val scale = minOf(width.toFloat() / image.intrinsicWidth, height.toFloat() / image.intrinsicHeight)
        fitMatrix.setScale(scale, scale)
        fitMatrix.postTranslate((width - image.intrinsicWidth * scale) / 2f, (height - image.intrinsicHeight * scale) / 2f)
        imageMatrix = fitMatrix
    }

    private fun fitScale(): Float {
        fitMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    private fun currentScale(): Float {
        imageMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /**
     * Zoomed in, the image is kept covering the view; where it is smaller than the view it is
     * centred.
     */
    private fun keepInView(matrix: Matrix): Matrix {
        val image = drawable ?: return matrix
        matrix.getValues(values)
        val shownWidth = image.intrinsicWidth * values[Matrix.MSCALE_X]
        val shownHeight = image.intrinsicHeight * values[Matrix.MSCALE_Y]
        values[Matrix.MTRANS_X] = if (shownWidth <= width) (width - shownWidth) / 2f
        else values[Matrix.MTRANS_X].coerceIn(width - shownWidth, 0f)
        values[Matrix.MTRANS_Y] = if (shownHeight <= height) (height - shownHeight) / 2f
        else values[Matrix.MTRANS_Y].coerceIn(height - shownHeight, 0f)
        matrix.setValues(values)
        return matrix
    }

    /**
     * Animates from the current matrix to the fitted one when zoomed in, otherwise to DOUBLE_TAP_ZOOM
     * times the fitted size around the tapped point.
     */
    private fun toggleZoom(x: Float, y: Float) {
        val start = Matrix(imageMatrix)
        val target = Matrix(fitMatrix)
        if (currentScale() <= fitScale() * 1.05f) {
            target.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, x, y)
            keepInView(target)
        }
        val from = FloatArray(9).also { start.getValues(it) }
        val to = FloatArray(9).also { target.getValues(it) }
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener(
                MatrixAnimatorUpdateListener(
                    this@ZoomableImageView, start,
                    to[Matrix.MTRANS_X] - from[Matrix.MTRANS_X], to[Matrix.MTRANS_Y] - from[Matrix.MTRANS_Y],
                    to[Matrix.MSCALE_X] - from[Matrix.MSCALE_X], to[Matrix.MSCALE_Y] - from[Matrix.MSCALE_Y]
                )
            )
            start()
        }
    }

    private companion object {
        const val MAX_ZOOM = 4f
        const val DOUBLE_TAP_ZOOM = 2.5f
    }
}
