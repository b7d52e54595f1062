/*
 * Copies the mic and camera grant states into the view model and acts on them; index 0 is the
 * audio permission and index 1 the camera. With both granted and proceedMeeting true, mic and
 * video are switched on. Otherwise, when both devices exist, one combined request is raised. Any
 * device whose permission is already granted is still switched on.
 */
package com.belrobex.tv.meetings.ui.compose

import android.Manifest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.meetings.ui.compose.components.requestForMultiplePermission
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.isGranted

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun multiplePermissionEffect(
    consentScreenViewModel: ConsentScreenViewModel,
    multiplePermissionsState: MultiplePermissionsState
) {
    // Keyed on both grant states, so this runs when it enters composition and again when a grant
    // changes, as after the permission dialog is answered.
    LaunchedEffect(multiplePermissionsState.permissions[0].status.isGranted, multiplePermissionsState.permissions[1].status.isGranted) {
        consentScreenViewModel.hasMicPermission.value =
            multiplePermissionsState.permissions[0].status.isGranted
        consentScreenViewModel.hasCamPermission.value =
            multiplePermissionsState.permissions[1].status.isGranted
        if (multiplePermissionsState.allPermissionsGranted) {
            // Compared with true, so a null value counts as not proceeding.
            if (consentScreenViewModel.proceedMeeting.data == true) {
                consentScreenViewModel.updateMicStatus(true)
                consentScreenViewModel.updateVideoStatus(true)
            }
        } else {
            if (consentScreenViewModel.isMicAvailable.value && consentScreenViewModel.isCameraAvailable.value) {
                // Set before the request so cameraPermissionEffect and micPermissionEffect skip
                // their own single requests.
                consentScreenViewModel.isMultiplePermissionRequestRaised.value = true
                requestForMultiplePermission(
                    multiplePermissionsState,
                    multiplePermissionsState.revokedPermissions,
                    { rationale: PermissionsRationale -> consentScreenViewModel.showRationale.value = rationale }
                )
            }
            // Collects the names of permissions not yet granted, so each device can be tested on
            // its own.
            val permissions = mutableListOf<String>()
            multiplePermissionsState.revokedPermissions.forEach { permissions.add(it.permission) }
            // Runs when at least one of the two is granted; for example, with only CAMERA revoked
            // and proceedMeeting true, the mic is switched on and video is left as it was.
            if ((!permissions.contains(Manifest.permission.RECORD_AUDIO)) || (!permissions.contains(
                    Manifest.permission.CAMERA
                ))
            ) {
                if (consentScreenViewModel.proceedMeeting.data == true) {
                    if (!permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                        consentScreenViewModel.updateMicStatus(true)
                    }
                    if (!permissions.contains(Manifest.permission.CAMERA)) {
                        consentScreenViewModel.updateVideoStatus(true)
                    }
                }
            }
        }
    }
}
