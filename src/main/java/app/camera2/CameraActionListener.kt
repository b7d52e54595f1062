/*
 * Handles every button click on the camera screen, using the action code given at construction to
 * choose what happens. The codes cover going back, asking for the camera permission, opening the
 * gallery, taking a picture, switching between front and back lens, and cycling the flash mode.
 * Each branch reads and changes state on the CameraFragment, such as cameraSelector, cameraMode,
 * imageCapture and the binding views. The lens-switch and flash branches keep cameraMode and the
 * flash button icon in step, and the flash branch then pushes the mode into imageCapture.
 */
package app.camera2

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.permissions.hasCameraPermission
import app.permissions.hasStoragePermission
import app.permissions.isPermissionStateChanged
import app.permissions.showPermissionDialog
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.coroutines.launch
import model.MediaType
import java.io.File
import java.util.UUID

class CameraActionListener(val fragment: CameraFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            1 -> {
                // popBackStack returns false when there is nothing to pop, so the click falls back
                // to the activity's own back handling.
                if(!fragment.findNavController().popBackStack())
                    fragment.requireActivity().onBackPressed()
            }
            2 -> {
                fragment.run {
                    // When isPermissionStateChanged reports true, the app's system settings page
                    // opens instead of a new request, and the permission view stays visible.
                    if (isPermissionStateChanged(requireActivity(), Manifest.permission.CAMERA)) {
                        val appSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        appSettings.data = Uri.fromParts("package", requireContext().packageName, null)
                        startActivityForResult(appSettings, 100)
                        return@run
                    }

                    binding.permissionView.visibility = View.GONE
                    // Any media type other than Image also asks for RECORD_AUDIO. Both requests
                    // use request code 100, the same code as the settings launch.
                    requestPermissions(if (pickerOptions.mediaType != MediaType.Image) arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) else arrayOf(Manifest.permission.CAMERA), 100)
                }
            }
            3 -> {
                fragment.run {
                    // With storage permission, the gallery screen opens with add_more,
                    // selection_count and picker_options copied from the fragment.
                    if(hasStoragePermission(requireContext())) {
                        val navController = findNavController()
                        val args = Bundle()
                        args.putBoolean("add_more", addMore)
                        args.putInt("selection_count", selectionCount)
                        args.putParcelable("picker_options", pickerOptions)
                        navController.navigate(R.id.action_camera_screen_to_gallery_screen, args, null)
                    }
                    else {
                        // Request code 102 is used by both the dialog path and the direct request.
                        if(isPermissionStateChanged(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            val title = getString(R.string.external_storage_permission_is_needed_to_pick_photos)
                            showPermissionDialog(this, 102, title) {
                                it.dismiss()
                            }
                        }
                        else requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE) ,102)
                    }
                }
            }
            4 -> {
                // The name is capturePrefix, then a random UUID, then ".jpg" inside
                // outputDirectory, so repeated captures get distinct file names.
                val file = File(fragment.pickerOptions.outputDirectory, fragment.capturePrefix + UUID.randomUUID() + ".jpg")
                val metadata = ImageCapture.Metadata()
                // A photo taken while the front camera is selected is saved mirrored horizontally.
                metadata.isReversedHorizontal = fragment.run { cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA }
                val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()

                fragment.run {
                    // This only applies when flash is ON on a front lens that reports no flash
                    // unit. setScreenBrightness then waits until the fragment is at least started.
                    if(getLensFacing2() == CameraSelector.LENS_FACING_FRONT && camera?.cameraInfo?.hasFlashUnit() == false && cameraMode == ImageCapture.FLASH_MODE_ON) {
                        lifecycleScope.launchWhenStarted {
                            setScreenBrightness()
                        }
                    }

                    // The placeholder is shown before the capture starts, because takePicture
                    // returns at once and reports its result later to savedCallback(file) on
                    // cameraExecutor. Nothing is captured while imageCapture is null.
                    showBitmapPlaceholder()

                    imageCapture?.takePicture(outputFileOptions, cameraExecutor, savedCallback(file))
                }
            }
            0 -> {
                fragment.run {
                    // Switching back to the rear lens leaves cameraMode as it was. Only AUTO is
                    // downgraded on the way to the front lens.
                    cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                        // Toggle the auto flash mode to off if the user selects front lens
                        if(cameraMode == ImageCapture.FLASH_MODE_AUTO) {
                            cameraMode = ImageCapture.FLASH_MODE_OFF
                            binding.flashButton.setImageResource(R.drawable.ic_flash_off)
                        }

                        setLensFacing(CameraSelector.LENS_FACING_FRONT)
                        CameraSelector.DEFAULT_FRONT_CAMERA
                    }
                    else {
                        setLensFacing(CameraSelector.LENS_FACING_BACK)
                        CameraSelector.DEFAULT_BACK_CAMERA
                    }

                    // initCamera runs after both cameraSelector and the lens facing are updated,
                    // so it sees the new choice.
                    lifecycleScope.launch { initCamera() }
                }
            } else -> {

                // Without camera permission the click does nothing.
                if(hasCameraPermission(fragment.requireContext())) {
                    // The cycle is OFF to ON, then ON to AUTO, then AUTO to OFF. On a front lens
                    // without a flash unit, ON goes straight back to OFF.
                    when(fragment.cameraMode) {
                        ImageCapture.FLASH_MODE_AUTO -> {
                            fragment.cameraMode = ImageCapture.FLASH_MODE_OFF
                            fragment.binding.flashButton.setImageResource(R.drawable.ic_flash_off)
                        }
                        ImageCapture.FLASH_MODE_ON -> {
                            fragment.run {
                                // A front lens without a flash unit skips the auto mode
                                if(getLensFacing2() == CameraSelector.LENS_FACING_FRONT && camera?.cameraInfo?.hasFlashUnit() == false) {
                                    cameraMode = ImageCapture.FLASH_MODE_OFF
                                    binding.flashButton.setImageResource(R.drawable.ic_flash_off)
                                }
                                else {
                                    cameraMode = ImageCapture.FLASH_MODE_AUTO
                                    binding.flashButton.setImageResource(R.drawable.ic_flash_auto)
                                }
                            }
                        }
                        ImageCapture.FLASH_MODE_OFF -> {
                            fragment.cameraMode = ImageCapture.FLASH_MODE_ON
                            fragment.binding.flashButton.setImageResource(R.drawable.ic_flash_on)
                        }
                    }

                    fragment.run {
                        // This runs after every branch, so the capture use case always gets the
                        // mode the icon now shows.
                        imageCapture?.flashMode = cameraMode
                    }
                }
            }
        }
    }
}
