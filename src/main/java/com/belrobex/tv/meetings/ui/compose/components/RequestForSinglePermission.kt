/*
 * Handles one permission. If the permission is not granted and the system asks for a rationale,
 * MIC or CAM is chosen. Otherwise the request is launched and permissionRequested(true) is sent.
 * shouldShowRationale is always called last, receiving NONE for granted permissions, freshly
 * requested ones, or permissions other than microphone and camera.
 */
package com.belrobex.tv.meetings.ui.compose.components

import android.Manifest
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale

@OptIn(ExperimentalPermissionsApi::class)
fun requestForSinglePermission(
    permission: PermissionState,
    shouldShowRationale:(PermissionsRationale) -> Unit,
    permissionRequested:  (Boolean) -> Unit = {},
) {
    var permissionRationale = PermissionsRationale.NONE
    if(!permission.status.isGranted) {
        if (permission.status.shouldShowRationale) {
            if(permission.permission.equals(Manifest.permission.RECORD_AUDIO, ignoreCase = false)) {
                permissionRationale = PermissionsRationale.MIC
            }
            else if(permission.permission.equals(Manifest.permission.CAMERA, ignoreCase = false)) {
                permissionRationale = PermissionsRationale.CAM
            }
        } else {
            permission.launchPermissionRequest()
            // This callback is only ever passed true, right after the request is launched; its
            // default does nothing.
            permissionRequested(true)
        }
    }
    shouldShowRationale(permissionRationale)
}
