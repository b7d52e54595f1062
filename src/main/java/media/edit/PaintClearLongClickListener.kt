/*
 * Clears the whole drawing on a long press. It gives haptic feedback, wipes the paint view's
 * canvas, stroke lists and both the undo and redo stacks, and turns erase mode off. It also dims
 * the priorities and pendingEntries icons, which the undo and redo handlers enable again.
 */
package media.edit

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import app.camera.MultiHandler
import app.metrics.StatsCollector
import com.belrobex.tv.authentication.di.AndroidCompat
import com.zoho.media.picker.ui.customviews.ZPaintView
import com.zoho.media.transcoding.ui.ImageEditFragment

class PaintClearLongClickListener(val fragment: ImageEditFragment,
                                  val binding: StatsCollector) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        // Below API 33 the view's long-press haptic is used and ignores the global setting; newer
        // versions go through the fragment's vibrator.
        if (Build.VERSION.SDK_INT <
            Build.VERSION_CODES.TIRAMISU) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        } else {
            fragment.vibrator.vibrate(AndroidCompat.oneShotVibration())
        }
        val paintView = binding.statsSession as ZPaintView
        // CLEAR mode sets every pixel to transparent, whatever color is passed.
        paintView.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        paintView.blurStrokes.clear()
        paintView.brushStrokes.clear()
        paintView.history.clear()
        paintView.redoStack.clear()
        paintView.setEraseMode(false)

        paintView.editActionListener?.let {
            (it as MultiHandler).target.apply {
            priorities.drawable.setTint(it.holder.requireContext().getColor(R.color.toolbar_disable_color))
            pendingEntries.drawable.setTint(it.holder.requireContext().getColor(R.color.toolbar_disable_color))
            }
        }
        paintView.invalidate()
        paintView.pendingNotify = true

        paintView.setEraseMode(false)
        // Removing the background drops the highlight that the eraser button gets when erase mode
        // is turned on.
        binding.scope.background = null
        if (paintView.eraseMode) {
            fragment.slideViewY()

        }
        return true
    }
}
