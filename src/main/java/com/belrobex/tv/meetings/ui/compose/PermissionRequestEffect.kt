/*
 * Chooses which permission requests to launch from the grant status in MultiplePermissionsState
 * and the device availability flags on the view model. When both devices are available and any
 * permission is missing, it asks for the whole list in one request. In every other case it asks
 * for each ungranted entry on its own, provided its device is available. Every path sends any
 * rationale back into the view model's showRationale state.
 */
package com.belrobex.tv.meetings.ui.compose

import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.meetings.ui.compose.components.requestForMultiplePermission
import com.belrobex.tv.meetings.ui.compose.components.requestForSinglePermission
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.isGranted

@OptIn(ExperimentalPermissionsApi::class)
object PermissionRequestEffect {

    operator fun invoke(
        multiplePermissionsState: MultiplePermissionsState,
        meetingViewModel: MeetingUiViewModel,
    ) {
        // Example: with nothing granted and both flags true, one combined request is made; with
        // the camera flag false, the else branch asks for entry 0 alone.
        if (!multiplePermissionsState.allPermissionsGranted &&
            meetingViewModel.isMicAvailable.value &&
            meetingViewModel.isCameraAvailable.value
        ) {
            requestForMultiplePermission(
                multiplePermissionsState,
                multiplePermissionsState.permissions,
                { rationale -> applyRationaleFirst(meetingViewModel, rationale) },
            )
        } else {
            // The list is indexed directly, so it must hold at least two permissions; entry 0
            // depends on isMicAvailable and entry 1 on isCameraAvailable.
            if (!multiplePermissionsState.permissions[0].status.isGranted &&
                meetingViewModel.isMicAvailable.value
            ) {
                requestForSinglePermission(
                    multiplePermissionsState.permissions[0],
                    { rationale -> applyRationaleSecond(meetingViewModel, rationale) },
                )
            }
            // This check is independent of the one above, so one call can launch both single
            // requests; when everything is already granted, neither request runs.
            if (!multiplePermissionsState.permissions[1].status.isGranted &&
                meetingViewModel.isCameraAvailable.value
            ) {
                requestForSinglePermission(
                    multiplePermissionsState.permissions[1],
                    { rationale -> applyRationaleThird(meetingViewModel, rationale) },
                )
            }
        }
    }

    /**
     * All three rationale handlers store the rationale in showRationale in the same way; they
     * differ only in which request branch passes them.
     */
    private fun applyRationaleFirst(
        meetingViewModel: MeetingUiViewModel,
        rationale: PermissionsRationale,
    ) {
        meetingViewModel.showRationale.value = rationale
    }

    private fun applyRationaleSecond(
        meetingViewModel: MeetingUiViewModel,
        rationale: PermissionsRationale,
    ) {
        meetingViewModel.showRationale.value = rationale
    }

    private fun applyRationaleThird(
        meetingViewModel: MeetingUiViewModel,
        rationale: PermissionsRationale,
    ) {
        meetingViewModel.showRationale.value = rationale
    }
}
