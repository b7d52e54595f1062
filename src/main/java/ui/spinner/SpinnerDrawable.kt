/*
 * Draws an indeterminate circular spinner whose arc trims and rotation are fractions of a full
 * turn. A repeating 0-to-1 ValueAnimator drives it, and its listeners receive this drawable and
 * its ArcState. applyAnimation turns a fraction into those ArcState values plus a canvas rotation
 * in degrees, and draw reads them to paint a background circle and the arc. start copies the
 * current values as starting values, then either runs a shorter restarting phase that collapses a
 * visible arc or resets everything and runs the full cycle. stop cancels the animator and zeroes
 * the state.
 */
package ui.spinner

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.picker.AnimationCallbackListener
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class SpinnerDrawable(context: Context) : Drawable(), Animatable {

    /**
     * state is shared with the animator listeners and holds the trims, rotation, colors, paint and
     * alpha that draw reads.
     */
    @JvmField
    val state = ArcState()
    /**
     * Current rotation
     */
    @JvmField
    var rotation: Float = 0.toFloat()
    /**
     * Current base rotation
     */
    @JvmField
    var baseRotation: Float = 0.toFloat()
    @JvmField
    var restarting = false
    @JvmField
    val animator: ValueAnimator
    init {
        context.resources
        // colors comes from the companion object and holds one entry, so colorIndex 0 and
        // currentColor start at black.
        state.colors = colors
        state.colorIndex = 0
        state.currentColor = colors[0]
        state.strokeWidth = 2.5f
        state.paint.strokeWidth = 2.5f
        invalidateSelf()

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(UpdateListener(this,state))
        // With a linear interpolator and infinite RESTART repeats, the fraction ramps from 0 to 1
        // each cycle; easing is applied later inside applyAnimation.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.interpolator = linearInterpolator
        animator.addListener(AnimationCallbackListener(this,state))
        this.animator = animator
    }


    fun applyAnimation(interpolatedTime: Float, arcState: ArcState, canRestart: Boolean) {
        if (restarting) {
            // Shrink the arc from its starting start onto its end while rotating on to the next step
            interpolateColor(interpolatedTime, arcState)
            // Target rotation is one past the whole number of 0.8 steps in startingRotation. For
            // example, 0.3 gives floor(0.375) + 1 = 1.0, so rotation moves from 0.3 to 1.0 while
            // startTrim closes to 0.01 short of the end trim.
            val doubleModulo = (floor((arcState.startingRotation / 0.8.toFloat()).toDouble()) + 1.0).toFloat()
            val minArc = arcState.startingStartTrim
            val maxArc = arcState.startingEndTrim
            val arcModulo = arcState.startingRotation
            arcState.startTrim = (maxArc - 0.01f - minArc) * interpolatedTime + minArc
            arcState.endTrim = maxArc
            arcState.rotation = (doubleModulo - arcModulo) * interpolatedTime + arcModulo
            return
        }
        // At fraction 1 the values are left unchanged unless canRestart is true.
        if (interpolatedTime != 1f || canRestart) {
            val minArc: Float
            val maxArc: Float
            val arcModulo = arcState.startingRotation
            // In the first half the tail holds at startingStartTrim while the head grows from 0.01
            // to 0.80 of a turn ahead of it. In the second half the head stays at start + 0.79 and
            // the tail catches up until only 0.01 of a turn remains at fraction 1.
            if (interpolatedTime < 0.5f) {
                minArc = arcState.startingStartTrim
                maxArc = trimInterpolator.getInterpolation(interpolatedTime / 0.5f) * 0.79f + 0.01f + minArc
            } else {
                maxArc = arcState.startingStartTrim + 0.79f
                minArc = maxArc - ((1.0f - trimInterpolator.getInterpolation((interpolatedTime - 0.5f) / 0.5f)) * 0.79f + 0.01f)
            }
            // The arc advances 0.21 of a turn per cycle from startingRotation, while the canvas
            // rotation runs from baseRotation × 216 to 216 degrees beyond that.
            val arcRotate = 0.20999998f * interpolatedTime + arcModulo
            val offset = (interpolatedTime + baseRotation) * 216.0f
            arcState.startTrim = minArc
            arcState.endTrim = maxArc
            arcState.rotation = arcRotate
            rotation = offset
        }
    }

    /**
     * [Drawable] implementation
     */
    override fun draw(canvas: Canvas) {
        val bounds = bounds

        // save and restore keep this rotation about the exact center from affecting anything drawn
        // afterwards on the same canvas.
        canvas.save()
        canvas.rotate(
            rotation,
            bounds.exactCenterX(),
            bounds.exactCenterY()
        )
        drawIndeterminate(canvas, state, bounds)
        canvas.restore()
    }

    private fun drawIndeterminate(
        canvas: Canvas,
        arc: ArcState,
        bounds: Rect
    ) {
        val oval = arc.arcRect
        var currentBorder: Float

        val arcBounds = bounds

        val startAngle: Float
        val endAngle: Float
        val sweepAngle: Float

            // Border width
            currentBorder = arc.strokeWidth

            // Arc length
            startAngle = (arc.startTrim + arc.rotation) * 360f
            // Turn fractions are scaled to degrees: startTrim 0.1, endTrim 0.5 and rotation 0.2
            // give start 108, end 252 and sweep 144 degrees.
            endAngle = (arc.endTrim + arc.rotation) * 360f
            sweepAngle = endAngle - startAngle

            arc.paint.color = arc.currentColor
            arc.paint.alpha = arc.alpha
            val inset = currentBorder / 2f


        // Radius is half the smaller bounds side less half the stroke, so the stroke stays inside
        // the bounds: 100 × 80 bounds with stroke 2.5 give 40 − 1.25 = 38.75.
        val radius = min(arcBounds.width(), arcBounds.height()) / 2.0f - max(arc.arrowWidth * 0/ 2f, currentBorder / 2f)
        oval.set(
            arcBounds.centerX() - radius,
            arcBounds.centerY() - radius,
            arcBounds.centerX() + radius,
            arcBounds.centerY() + radius
        )



        // The background circle is drawn on an oval shrunk by half the stroke, and the oval is
        // then grown back so the arc uses the full radius.
        oval.inset(inset, inset)
        canvas.drawCircle(oval.centerX(), oval.centerY(), oval.width() / 2f, arc.circlePaint)
        oval.inset(-inset, -inset)

        canvas.drawArc(oval, startAngle, sweepAngle, false, arc.paint)

    }

    override fun setAlpha(alpha: Int) {
        state.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int {
        return state.alpha
    }

    /**
     * The filter reaches only the arc paint, not circlePaint.
     */
    override fun setColorFilter(cf: ColorFilter?) {
        state.paint.colorFilter = cf
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isRunning(): Boolean {
        return animator.isRunning
    }

    override fun start() {
        // Cancelling first stops the running cycle before the current trims and rotation are
        // copied as the new starting values.
        animator.cancel()
        state.startingStartTrim = state.startTrim
        state.startingEndTrim = state.endTrim
        state.startingRotation = state.rotation

        // A visible arc first runs the 666 ms restarting phase, while a collapsed arc resets its
        // colors and trims and runs the 1332 ms cycle directly.
        if (state.endTrim != state.startTrim) {
            restarting = true
            animator.duration = 666L
            animator.start()
        } else {
            state.colorIndex = 0
            state.currentColor = state.colors[state.colorIndex]
            state.startingStartTrim = 0f
            state.startingEndTrim = 0f
            state.startingRotation = 0f
            state.startTrim = 0f
            state.endTrim = 0f
            state.rotation = 0f
            animator.duration = 1332L
            animator.start()
        }
    }

    override fun stop() {
        animator.cancel()
        rotation = 0f

        state.colorIndex = 0
        state.currentColor = state.colors[0]
        state.startingStartTrim = 0f
        state.startingEndTrim = 0f
        state.startingRotation = 0f
        state.startTrim = 0f
        state.endTrim = 0f
        state.rotation = 0f
        invalidateSelf()
    }


    companion object {

        @JvmField
        val linearInterpolator = LinearInterpolator()
        @JvmField
        val trimInterpolator = FastOutSlowInInterpolator()

        @JvmField
        val colors = intArrayOf(Color.BLACK)



        /**
         * Animating color
         */
        @JvmStatic
        fun interpolateColor(interpolatedTime: Float, arcState: ArcState) {

                if (interpolatedTime > 0.75f) {
                    // Only the last quarter of the cycle blends toward the next color, with A, R,
                    // G and B each interpolated separately and truncated. At fraction 0.875
                    // brightness is 0.5, so a red channel going from 0 to 255 becomes 127.
                    val brightness = (interpolatedTime - 0.75f) / (1f - 0.75f)
                    val currColor = arcState.colors[arcState.colorIndex]
                    val nextColor = arcState.colors[(arcState.colorIndex + 1) % arcState.colors.size]
                    val baseA = currColor shr 24 and 0xff
                    val baseR = currColor shr 16 and 0xff
                    val baseG = currColor shr 8 and 0xff
                    val baseB = currColor and 0xff

                    val newA = baseA + (((nextColor shr 24 and 0xff) - baseA) * brightness).toInt()
                    val newR = baseR + (((nextColor shr 16 and 0xff) - baseR) * brightness).toInt()
                    val newG = baseG + (((nextColor shr 8 and 0xff) - baseG) * brightness).toInt()
                    val newB = baseB + (((nextColor and 0xff) - baseB) * brightness).toInt()
                    arcState.currentColor = (newA shl 24 or (newR shl 16)
                            or (newG shl 8) or newB)
                } else {
                    arcState.currentColor = arcState.colors[arcState.colorIndex]
                }
        }
    }
}
