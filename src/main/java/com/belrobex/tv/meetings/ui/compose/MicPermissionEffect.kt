/*
 * Requests the microphone permission on its own, only once when this composable enters
 * composition. It does so only when no combined request has been raised, the permission at index 0
 * is still not granted, and the view model reports a microphone. Any rationale from the request is
 * stored in the view model's showRationale.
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
fun micPermissionEffect(
    consentScreenViewModel: ConsentScreenViewModel,
    multiplePermissionsState: MultiplePermissionsState
) {
    // Keyed on Unit, so recomposition does not repeat the request.
    LaunchedEffect(Unit) {
        if (!consentScreenViewModel.isMultiplePermissionRequestRaised.value) {
            // Index 0 is the audio slot, matching hasMicPermission in multiplePermissionEffect.
            if (!multiplePermissionsState.permissions[0].status.isGranted) {
                if (consentScreenViewModel.isMicAvailable.value) {
                    requestForSinglePermission(
                        multiplePermissionsState.permissions[0],
                        { rationale: PermissionsRationale -> consentScreenViewModel.showRationale.value = rationale }
                    )
                }
            }
        }
    }
}
