/*
 * Loads gallery items only when storage permission is granted. Without it the picker closes:
 * Gallery-type pickers finish the activity, and others navigate up.
 */
package app.camera2

import androidx.navigation.fragment.findNavController
import app.permissions.hasStoragePermission
import com.zoho.media.picker.ui.fragments.GalleryFragment
import model.PickerType

fun GalleryFragment.startGallery() {
    if (hasStoragePermission(requireContext())) {
        viewModel.load(pickerOptions)
    } else {
        if (pickerOptions.pickerType == PickerType.Gallery)
            requireActivity().finish()
        else
            findNavController().navigateUp()
    }
}
