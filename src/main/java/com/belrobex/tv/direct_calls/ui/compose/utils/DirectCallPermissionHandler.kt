package com.belrobex.tv.direct_calls.ui.compose.utils

import android.Manifest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.meetings.ui.compose.components.ShowRationaleDialog
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * Handler for Direct Call permission requests
 */
@ExperimentalPermissionsApi
@Composable
fun DirectCallPermissionHandler(
    shouldRequestPermissions: MutableState<Boolean>,
    onPermissionsGranted: () -> Unit,
    onPermissionsDenied: (() -> Unit)? = null
) {
    // Microphone and camera permissions
    val permissions = listOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )

    // Counts the system dialog's answers, so the effect below also runs on a denial that leaves
    // both grants as they were.
    val permissionResults = remember { mutableStateOf(0) }
    // Create permission state manager
    val multiplePermissionsState = rememberMultiplePermissionsState(permissions) { permissionResults.value++ }
    // Keyed on the permissions state, so the manager and its debounce state survive recomposition
    // and are rebuilt only when that state object changes.
    val permissionStateManager = remember(multiplePermissionsState) {
        PermissionStateManager(multiplePermissionsState)
    }

    // Tracks rationale state (none, mic, camera, or both)
    val permissionRationale = remember { mutableStateOf(PermissionsRationale.NONE) }

    // Track if permission request dialog has been shown to user
    val permissionDialogShown = remember { mutableStateOf(false) }

    // Track if permissions check has been initiated
    val permissionsChecked = remember { mutableStateOf(false) }

    // Read during composition and used as effect keys, so any grant or revoke restarts the effect
    // below.
    val hasMicrophonePermission = permissionStateManager.hasMicPermission
    val hasCameraPermission = permissionStateManager.hasCameraPermission

    // Effect that runs when permissions change
    LaunchedEffect(hasMicrophonePermission, hasCameraPermission, permissionResults.value) {
        // After the system dialog, both outcomes clear the request flags; a full grant calls
        // onPermissionsGranted and anything less calls onPermissionsDenied.
        if (permissionDialogShown.value) {
            if (permissionStateManager.allPermissionsGranted) {
                shouldRequestPermissions.value = false
                permissionsChecked.value = false
                permissionDialogShown.value = false
                onPermissionsGranted()
            } else {
                shouldRequestPermissions.value = false
                permissionsChecked.value = false
                permissionDialogShown.value = false
                onPermissionsDenied?.invoke()
            }
        } else if (permissionStateManager.allPermissionsGranted) {
            // This effect also runs on first composition, so permissions already held call
            // onPermissionsGranted with no request made.
            shouldRequestPermissions.value = false
            permissionsChecked.value = false
            permissionDialogShown.value = false
            onPermissionsGranted()
        }
        // Clears the manager's in-progress flag after every permission change, including the first
        // run.
        permissionStateManager.onPermissionResult()
    }

    // Effect that runs when the app requests permissions
    LaunchedEffect(shouldRequestPermissions.value) {
        if (shouldRequestPermissions.value) {
            // Nothing to ask for, so report the grant at once.
            if (permissionStateManager.allPermissionsGranted) {
                shouldRequestPermissions.value = false
                onPermissionsGranted()
            } else {
                permissionsChecked.value = true
                // A dropped request ends like a dismissed rationale, so a later request can run.
                val directCallPermissionCallback: (String) -> Unit = {
                    shouldRequestPermissions.value = false
                    permissionsChecked.value = false
                    onPermissionsDenied?.invoke()
                }
                // Request permissions through state manager
                permissionStateManager.requestPermissions(
                    { rationale ->
                        if (rationale == PermissionsRationale.NONE)
                            // NONE here means the system dialog was launched, so the next
                            // permission change is treated as its answer.
                            permissionDialogShown.value = true
                        permissionRationale.value = rationale
                    },
                    directCallPermissionCallback
                )
            }
        }
    }

    // Show rationale dialogs
    ShowRationaleDialog(
        permissionRationale,
        {
            // Handles when a permission rationale dialog is dismissed
            permissionRationale.value = PermissionsRationale.NONE
            // Dismissing a rationale ends this request; shouldRequestPermissions must be set true
            // again to retry.
            shouldRequestPermissions.value = false
            permissionsChecked.value = false
            onPermissionsDenied?.invoke()
        },
        true
    )
}
