/*
 * Requests the camera permission on its own, only once when this composable enters composition. It
 * does so only when no combined request has been raised, the permission at index 1 is still not
 * granted, and the view model reports a camera. Any rationale from the request goes into the view
 * model's showRationale.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.meetings.ui.compose.components.requestForSinglePermission
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.isGranted

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun cameraPermissionEffect(
    consentScreenViewModel: ConsentScreenViewModel,
    multiplePermissionsState: MultiplePermissionsState
) {
    // Keyed on Unit, so recomposition does not repeat the request.
    LaunchedEffect(Unit) {
        if (!consentScreenViewModel.isMultiplePermissionRequestRaised.value) {
            // Index 1 is the camera slot, matching hasCamPermission in multiplePermissionEffect.
            if (!multiplePermissionsState.permissions[1].status.isGranted) {
                if (consentScreenViewModel.isCameraAvailable.value) {
                    requestForSinglePermission(
                        multiplePermissionsState.permissions[1],
                        { rationale: PermissionsRationale -> consentScreenViewModel.showRationale.value = rationale }
                    )
                }
            }
        }
    }
}
