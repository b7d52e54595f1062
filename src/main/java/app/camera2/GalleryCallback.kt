/*
 * Routes one callback value to the gallery fragment by action code. Code 0 passes a loaded item
 * list to the UI. Any other code may close the screen.
 */
package app.camera2

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zoho.media.picker.ui.fragments.GalleryFragment
import model.PickerType

class GalleryCallback(
    private val fragment: GalleryFragment,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val media = value as List<GalleryItem>

                if (media.isNotEmpty()) {
                    (fragment.binding.recycler as RecyclerView).post {
                        fragment.setupUI(media)
                    }
                }
            }

            else -> {
                val isEmpty = value as Boolean

                if (!isEmpty) {
                    // On a false value, a Gallery-type picker finishes the whole activity, while
                    // other types only pop the navigation stack.
                    if (fragment.pickerOptions.pickerType == PickerType.Gallery)
                        fragment.requireActivity().finish()
                    else
                        fragment.findNavController().navigateUp()
                }
            }
        }
    }
}
