/*
 * Draws a vertical stroke-weight slider: a white outlined rounded track, a lower fill that rises
 * to the current weight, and a knob circle at the fill's top edge. Touch events go to a
 * GestureDetectorCompat driven by StrokeWidthGestureListener, and the view clears the pressed flag
 * itself on release or cancel. onDraw moves expandProgress toward 1 while pressed and toward 0
 * otherwise, redrawing until it settles. It uses that value to slide the track and fade the
 * markers. While pressed, a rotated pin bubble sits beside the knob, with an inner dot sized to
 * the weight.
 */
package com.zoho.media.picker.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.withRotation
import androidx.core.graphics.withTranslation
import androidx.core.view.GestureDetectorCompat
import animation.Easings
import app.permissions.dpToPx
import com.zoho.media.picker.R
import pickerviews.StrokeWeightListener
import app.picker.StrokeWidthGestureListener
import kotlin.math.max
import kotlin.math.min

class StrokeWidthSelector
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : View(context, attrs) {
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Accent, track and marker paints each cast a translucent black shadow of radius 4 dp,
        // offset downward by 2 dp.
        val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setShadowLayer(dpToPx(4), 0f, dpToPx(2), 0x50000000) }
        val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setShadowLayer(dpToPx(4), 0f, dpToPx(2), 0x50000000) }
        val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setShadowLayer(dpToPx(4), 0f, dpToPx(2), 0x50000000)
            setColor(Color.RED)
        }
        val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setColor(Color.WHITE) }

        internal var pressed = false
        private var markerVisible = true

        // The weight is mapped through [minValue, maxValue] to place the fill top and knob; a
        // weight outside that range moves them past the track ends, up to the 40px clamp in
        // onDraw.
        internal var strokeWeight = dpToPx(5)

        var minValue = dpToPx(3)
        var maxValue = dpToPx(20)
        // The inner dot's radius is the weight mapped linearly from [minValue, maxValue] onto
        // [minRadius, maxRadius], then halved when drawn.
        private val minRadius = dpToPx(5)
        private val maxRadius = dpToPx(20)

        var strokeWidthListener: StrokeWeightListener? = null

        val trackRect = RectF()
        private val markerPath = Path()
        private val tempRect = RectF()

        // Runs from 0 (collapsed) to 1 (expanded); it starts at 1, so an unpressed view collapses
        // over its first frames.
        var expandProgress = 1.0f
        // The frame delta is capped at 16 ms, so the initial 0 or a long pause advances the
        // animation by one frame step at most.
        var lastFrameTime = 0L

        val gestureHolder = GestureDetectorCompat(context, StrokeWidthGestureListener(this))

        init {
            strokePaint.color = Color.WHITE
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = 4f

            trackPaint.color = Color.WHITE
            accentPaint.color = context.getColor(R.color.illustration_accent_color)
        }

        fun setMarker(visible: Boolean) {
            markerVisible = visible
            invalidate()
        }

        fun setMarkerColor(color: Int) {
            markerPaint.color = color
            invalidate()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val isTouched = gestureHolder.onTouchEvent(event)

            // Release or cancel ends the press whether or not the detector consumed the event, and
            // the redraw starts the collapse.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                pressed = false
                invalidate()
            }

            return isTouched
        }

        fun setStrokeWeight(weight: Float) {
            strokeWeight = weight
            invalidate()
        }

        // onDraw divides by maxWeight - minWeight, so the two must differ.
        fun setWeightRange(
            minWeight: Float,
            maxWeight: Float,
        ) {
            minValue = minWeight
            maxValue = maxWeight
            invalidate()
        }

        fun setStrokeWeightListener(listener: StrokeWeightListener) {
            strokeWidthListener = listener
        }

        override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int,
        ) {
            super.onSizeChanged(w, h, oldw, oldh)

            // The track is 30% of the view height, vertically centred; for example, height 200
            // gives top 70 and bottom 130.
            trackRect.set(0f, (height - height * 0.3f) / 2f, dpToPx(7), (height + height * 0.3f) / 2f)
        }

        fun drawMarker(
            canvas: Canvas,
            cx: Float,
            cy: Float,
            radius: Float,
            paint: Paint,
            arrowPointer: Boolean,
        ) {
            tempRect.set(
                cx - radius - dpToPx(6),
                cy - radius - dpToPx(6),
                cx + radius + dpToPx(6),
                cy + radius + dpToPx(10),
            )
            // Everything drawn until restore is composited at alpha 255 * expandProgress, for
            // example 127 at 0.5, so the marker fades with the animation.
            canvas.saveLayerAlpha(tempRect, (255 * expandProgress).toInt())

            val size = 30f
            val arrowTip = 15f

            // The arrow is a 60px-wide triangle whose base lies 15px inside the circle's bottom,
            // so the circle hides it, and whose tip points 25px below.
            val bottomTip = cy + radius - arrowTip
            val top = cy + radius + 25f

            markerPath.rewind()
            markerPath.moveTo(cx - size, bottomTip)
            markerPath.lineTo(cx, top)
            markerPath.lineTo(cx + size, bottomTip)
            markerPath.close()
            if (arrowPointer) {
                canvas.drawPath(markerPath, paint)
            }
            canvas.drawCircle(cx, cy, radius, paint)

            canvas.restore()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            // Each frame changes expandProgress by delta/200, so 16 ms frames step it by 0.08 and
            // a full transition takes about 13 frames.
            val delta = min(16L, System.currentTimeMillis() - lastFrameTime)
            lastFrameTime = System.currentTimeMillis()

            when {
                pressed && expandProgress != 1f -> {
                    expandProgress += delta / 200f
                    expandProgress = min(1f, expandProgress)
                    // Invalidating inside onDraw schedules another frame until the limit is
                    // reached.
                    invalidate()
                }

                !pressed && expandProgress != 0f -> {
                    expandProgress -= delta / 200f
                    expandProgress = max(0f, expandProgress)
                    invalidate()
                }
            }

            canvas.save()
            // Slides the track sideways as the selector expands
            val translateX = when (expandProgress) {
                0f -> -dpToPx(1.8)
                else -> dpToPx(16).toInt() * Easings.easeOutElastic.getInterpolation(expandProgress)
            }
            canvas.translate(translateX.toFloat(), 0f)
            canvas.drawRoundRect(trackRect, 40f, 40f, strokePaint)
            // The fill top is trackRect.top + (1 - f) * height, with f = (strokeWeight - minValue)
            // / (maxValue - minValue); range 0..10, weight 5 and track 70..130 give 100.
            canvas.drawRoundRect(
                trackRect.left,
                (
                    trackRect.top +
                        (1 - (strokeWeight - minValue) / (maxValue - minValue)) * trackRect.height()
                    ).coerceIn(
                    trackRect.top - 40f,
                    trackRect.bottom + 40f,
                ),
                trackRect.right,
                trackRect.bottom,
                40f,
                40f,
                trackPaint,
            )
            canvas.drawCircle(
                dpToPx(4),
                (
                    trackRect.top +
                        (1 - (strokeWeight - minValue) / (maxValue - minValue)) * trackRect.height()
                    ).coerceIn(
                    trackRect.top - 40f,
                    trackRect.bottom + 40f,
                ),
                25f,
                trackPaint,
            )
            canvas.restore()

            // The bubble is drawn after restore, so it does not slide with the track; it is
            // rotated 50 degrees about the point at x dpToPx(80), level with the knob, then lifted
            // 40px.
            if (pressed) {
                canvas.withRotation(
                    50f,
                    dpToPx(80),
                    (
                        trackRect.top +
                            (1 - (strokeWeight - minValue) / (maxValue - minValue)) * trackRect.height()
                        ).coerceIn(
                        trackRect.top - 40f,
                        trackRect.bottom + 40f,
                    ),
                ) {
                    withTranslation(0f, -40f) {
                        drawMarker(
                            canvas,
                            dpToPx(80),
                            (
                                trackRect.top +
                                    (1 - (strokeWeight - minValue) / (maxValue - minValue)) * trackRect.height()
                                ).coerceIn(
                                trackRect.top - 40f,
                                trackRect.bottom + 40f,
                            ),
                            dpToPx(21),
                            knobPaint,
                            true,
                        )

                        // The inner dot shares the bubble's centre; at minValue its radius is
                        // minRadius/2 and at maxValue it is maxRadius/2.
                        drawMarker(
                            canvas,
                            dpToPx(80),
                            (
                                trackRect.top +
                                    (1 - (strokeWeight - minValue) / (maxValue - minValue)) * trackRect.height()
                                ).coerceIn(
                                trackRect.top - 40f,
                                trackRect.bottom + 40f,
                            ),
                            ((maxRadius - minRadius) * (strokeWeight - minValue) / (maxValue - minValue) + minRadius) / 2,
                            if (markerVisible) markerPaint else accentPaint,
                            false,
                        )
                    }
                }
            }
        }
    }
