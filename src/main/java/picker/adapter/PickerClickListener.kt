/*
 * Handles a tap on a gallery cell. With nothing picked, the tap picks this item alone; otherwise
 * it toggles the item in or out of the adapter's selection, within the limit.
 */
package picker.adapter

import android.view.View
import android.widget.Toast
import app.camera2.GalleryItem

class PickerClickListener(
    private val adapter: PickerAdapter,
    private val item: GalleryItem,
    private val holder: GalleryItemHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val h = holder
        val b = h.binding
        val a = adapter
        val s = a.selectedItems
        val o = a.pickerOptions
        val m = item

        if (s.isNotEmpty()) {
            if (s.contains(m)) {
                s.remove(m)
                b.checkIcon.visibility = View.GONE
                b.overlay.visibility = View.GONE
            } else {
                // Example: with a limit of 10, 2 preselected and 8 picked here, 8 + 2 + 1 = 11, so
                // the toast is shown instead.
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
            // This runs after every toggle attempt, rejected ones included, and passes the running
            // total.
            a.selectionListener?.invoke(s.size + a.preselectedCount)
        } else {
            // Nothing selected yet: a plain tap picks this single item
            a.checkFileAndRun(v.context, m) {
                s.add(m)
                a.selectionListener?.invoke(s.size + a.preselectedCount)
            }
        }
    }
}
