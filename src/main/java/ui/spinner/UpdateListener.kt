package ui.spinner

import android.animation.ValueAnimator

/**
 * Moves the spinner's arc and color to the animator's current fraction of the cycle and redraws.
 */
class UpdateListener(val drawable: SpinnerDrawable, val state: ArcState) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val interpolatedTime = animation.animatedValue as Float
        SpinnerDrawable.interpolateColor(interpolatedTime, state)
        drawable.applyAnimation(interpolatedTime, state, false)
        drawable.invalidateSelf()
    }
}
