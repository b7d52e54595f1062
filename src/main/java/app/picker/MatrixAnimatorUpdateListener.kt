/*
 * On each frame of a float animator, applies the target matrix plus the given translation and
 * scale offsets times the animated value, then sets the result on the image view.
 */
package app.picker

import android.animation.ValueAnimator
import android.graphics.Matrix
import com.zoho.media.picker.ui.customviews.ZoomableImageView

class MatrixAnimatorUpdateListener(
    private val imageView: ZoomableImageView,
    private val targetMatrix: Matrix,
    private val translateX: Float,
    private val translateY: Float,
    private val scaleX: Float,
    private val scaleY: Float
) : ValueAnimator.AnimatorUpdateListener
{
    private val startMatrix = Matrix(imageView.imageMatrix)
    private val matrixValues = FloatArray(9)

    override fun onAnimationUpdate(animation: ValueAnimator)
    {
        val value = animation.animatedValue as Float
        // Restarting from the target each frame keeps earlier frames' offsets from adding up.
        startMatrix.set(targetMatrix)
        startMatrix.getValues(matrixValues)
        // With translateX 100 and value 0.5, the x translation becomes the target's plus 50.
        matrixValues[Matrix.MTRANS_X] += translateX * value
        matrixValues[Matrix.MTRANS_Y] += translateY * value
        matrixValues[Matrix.MSCALE_X] += scaleX * value
        matrixValues[Matrix.MSCALE_Y] += scaleY * value
        startMatrix.setValues(matrixValues)
        imageView.imageMatrix = startMatrix
    }
}
