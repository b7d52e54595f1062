package app.picker

import android.animation.Animator
import ui.spinner.ArcState
import ui.spinner.SpinnerDrawable

/**
 * Starts each new cycle of a [SpinnerDrawable] from where the last one ended, with the next color.
 * A restart runs one shrinking cycle and then the animator again at the full cycle length.
 */
class AnimationCallbackListener(val drawable: SpinnerDrawable, val state: ArcState) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        drawable.baseRotation = 0f
    }

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {
        drawable.applyAnimation(1f, state, true)
        state.startingStartTrim = state.startTrim
        state.startingEndTrim = state.endTrim
        state.startingRotation = state.rotation
        state.colorIndex = (state.colorIndex + 1) % state.colors.size
        state.currentColor = state.colors[state.colorIndex]
        if (drawable.restarting) {
            drawable.restarting = false
            animation.cancel()
            animation.duration = 1332L
            animation.start()
        } else {
            drawable.baseRotation += 1f
        }
    }
}
