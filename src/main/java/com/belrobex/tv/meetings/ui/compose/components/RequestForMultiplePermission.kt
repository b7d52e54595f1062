/*
 * Walks a list of permission states to decide which rationale to show and whether a system request
 * is needed, then reports the rationale through the callback. Denied permissions that call for a
 * rationale build up MIC, CAM or COMBINED. Denied permissions with no rationale lead to a single
 * launchMultiplePermissionRequest on the shared state after the loop. The callback is invoked on
 * every call, receiving NONE when nothing needs explaining.
 */
package com.belrobex.tv.meetings.ui.compose.components

import android.Manifest
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale

@OptIn(ExperimentalPermissionsApi::class)
fun requestForMultiplePermission(
    multiplePermissionsState: MultiplePermissionsState,
    permissions: List<PermissionState>,
     shouldShowRationale: (PermissionsRationale) -> Unit,
)  {
    // Example: if RECORD_AUDIO and then CAMERA both need a rationale, NONE becomes MIC and then
    // COMBINED; the reverse order also ends at COMBINED. Other permissions leave the value
    // unchanged.
    var permissionRationale = PermissionsRationale.NONE
    var requestPermissions = false
    permissions.forEach { permission ->
        if(!permission.status.isGranted) {
            if (permission.status.shouldShowRationale) {
                if (permission.permission == Manifest.permission.RECORD_AUDIO) {
                    permissionRationale =
                        if (permissionRationale == PermissionsRationale.CAM)
                            PermissionsRationale.COMBINED
                        else
                            PermissionsRationale.MIC
                }
                if (permission.permission == Manifest.permission.CAMERA) {
                    permissionRationale =
                        if (permissionRationale == PermissionsRationale.MIC)
                            PermissionsRationale.COMBINED
                        else
                            PermissionsRationale.CAM
                }
            } else {
                // Marked for each denied permission with no rationale; the request is launched
                // once after the loop.
                requestPermissions = true
            }
        }
    }
    // The request and the rationale can both happen: one new denial plus one rationale case
    // launches the request and still reports the rationale.
    if (requestPermissions) {
        multiplePermissionsState.launchMultiplePermissionRequest()
    }
    shouldShowRationale(permissionRationale)
}
