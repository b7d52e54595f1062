/*
 * Handles a long press on a gallery cell by toggling the item in or out of the adapter's
 * selection, even when nothing is picked yet. It uses the same limit and file checks as a tap.
 */
package picker.adapter

import android.view.View
import android.widget.Toast
import app.camera2.GalleryItem

class PickerLongClickListener(
    private val adapter: PickerAdapter,
    private val item: GalleryItem,
    private val holder: GalleryItemHolder
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val h = holder
        val b = h.binding
        val a = adapter
        val s = a.selectedItems
        val o = a.pickerOptions
        val m = item

        if (s.contains(m)) {
            s.remove(m)
            b.checkIcon.visibility = View.GONE
            b.overlay.visibility = View.GONE
        } else {
            if ((s.size + a.preselectedCount + 1) <= o.maxSelectionAllowed) {
                // Select the item only if the file passes the type, size and duration checks
                a.checkFileAndRun(v.context, m) {
                    s.add(m)
                    b.checkIcon.visibility = View.VISIBLE
                    b.overlay.visibility = View.VISIBLE
                }
            } else {
                val msg = h.itemView.context.getString(
                    2132083265,
                    o.maxSelectionAllowed.toString()
                )
                Toast.makeText(b.root.context, msg, Toast.LENGTH_SHORT).show()
            }
        }
        // Returning true consumes the long press, so the cell's click listener does not also fire
        // for it. The listener hears the total either way.
        a.selectionListener?.invoke(s.size + a.preselectedCount)
        return true
    }
}
