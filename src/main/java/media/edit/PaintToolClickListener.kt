/*
 * Handles the paint editor's eraser, undo and redo buttons; the constructor's action picks which,
 * and any value other than ERASER_CLICK or UNDO_CLICK means redo. The eraser toggles erase mode
 * and sets up the stroke width selector again. Undo and redo move one DrawPath between the paint
 * view's history and redoStack, and add it to or remove it from blurStrokes or brushStrokes by its
 * type. This keeps the drawn lists in step with the stacks. Each handler also retints the
 * priorities icon (undo) and the pendingEntries icon (redo) to show whether another step is
 * possible.
 */
package media.edit

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import app.camera.MultiHandler
import app.lists.ListUtils
import app.metrics.StatsCollector
import app.picker.BrushType
import app.picker.DrawPath
import com.zoho.media.picker.ui.customviews.StrokeWidthSelector
import com.zoho.media.picker.ui.customviews.ZPaintView
import com.zoho.media.transcoding.ui.ImageEditFragment
import java.util.Stack

class PaintToolClickListener(
    val binding: StatsCollector, val fragment: ImageEditFragment, val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action){
            ERASER_CLICK->{
                val paintView = binding.statsSession as ZPaintView
                val eraseImage = binding.scope as ImageView
                val stroke = binding.indexes as StrokeWidthSelector
                if (!paintView.eraseMode) {
                    eraseImage.setBackgroundResource(R.drawable.edit_tools_bg)
                    paintView.setEraseMode(true)

                    stroke.setMarker(false)
                    // While erasing, the selector drops the marker look, takes the highlighter's
                    // width range and starts at the eraser's own width.
                    stroke.setRange(fragment.highlighterStroke.min, fragment.highlighterStroke.max)
                    stroke.setStrokeWeight(paintView.getBrushWidth(BrushType.ERASER))

                    val seekBar = fragment.binding.statsSource as ComposeView
                    val y = seekBar.y
                    // The width control slides down by twice initialY from its current y over 200
                    // ms; for y = 100 and initialY = 40 it moves from 100 to 180.
                    val slideAnim = ObjectAnimator.ofFloat(
                        seekBar, "translationY",
                        y, y + (fragment.initialY * 2)
                    )
                    slideAnim.duration = 200
                    slideAnim.interpolator = DecelerateInterpolator()
                    slideAnim.start()
                } else {
                    eraseImage.setBackground(null)
                    paintView.setEraseMode(false)
                    stroke.setMarker(true)
                    // Leaving erase mode restores the range of the active brush: the marker's
                    // range for MARKER, the highlighter's range otherwise.
                    if (paintView.getActiveBrush() === BrushType.MARKER) stroke.setRange(fragment.markerStroke.min, fragment.markerStroke.max)
                    else {
                        stroke.setRange(fragment.highlighterStroke.min, fragment.highlighterStroke.max)
                    }
                    // The selector goes back to the width of the current brush.
                    stroke.setStrokeWeight(paintView.getCurrentStrokeWidth())
                    fragment.slideViewY()

                }
            }
            UNDO_CLICK->{
                val zPaintView = binding.statsSession as ZPaintView
                val removedActions: Stack<DrawPath> = zPaintView.redoStack
                val oldActions: Stack<DrawPath> = zPaintView.history
                if (!oldActions.isEmpty()) {
                    val action: DrawPath = oldActions.pop()
                    removedActions.push(action)

                    zPaintView.editActionListener?.let {
                        (it as MultiHandler).target.pendingEntries.drawable.setTint(
                            it.holder.requireContext().getColor(R.color.toolbarcolor)
                        )
                    }
                    // Strokes of each type are appended in history order, so the popped action is
                    // the last entry of its own list.
                    if (action.type === BrushType.BLUR) {
                        zPaintView.blurStrokes.removeAt(zPaintView.blurStrokes.lastIndex)
                    } else {
                        zPaintView.brushStrokes.removeAt(zPaintView.brushStrokes.lastIndex)
                    }
                    zPaintView.invalidate()
                    // pendingNotify is raised after each change, as the clear handler also does.
                    zPaintView.pendingNotify = true
                }
                // The icon is enabled only while both stacks hold entries, so undoing the only
                // stroke empties history and greys it out.
                binding.priorities.drawable.setTint(fragment.requireContext().getColor(if (oldActions.isNotEmpty() && removedActions.isNotEmpty()) R.color.toolbarcolor else R.color.toolbar_disable_color))
            }
            else->{
                val zPaintView = binding.statsSession as ZPaintView
                val oldActions: Stack<DrawPath> = zPaintView.history
                val removedActions: Stack<DrawPath> = zPaintView.redoStack
                if (!removedActions.isEmpty()) {
                    val action: DrawPath = removedActions.pop()
                    if (action.type === BrushType.BLUR) {
                        zPaintView.blurStrokes.add(action)
                    } else {
                        zPaintView.brushStrokes.add(action)
                    }
                    oldActions.push(action)
                    zPaintView.editActionListener?.let {
                        (it as MultiHandler).target.priorities.drawable.setTint(
                            it.holder.requireContext().getColor(R.color.toolbarcolor)
                        )
                    }
                    zPaintView.invalidate()
                    zPaintView.pendingNotify = true
                }
                // This mirrors undo: redoing the last removed stroke empties redoStack and greys
                // this icon out.
                binding.pendingEntries.drawable.setTint(fragment.requireContext().getColor(if (removedActions.isNotEmpty() && oldActions.isNotEmpty()) R.color.toolbarcolor else R.color.toolbar_disable_color))

            }
        }
    }

    private companion object{
        const val ERASER_CLICK=0
        const val UNDO_CLICK=1
    }
}
