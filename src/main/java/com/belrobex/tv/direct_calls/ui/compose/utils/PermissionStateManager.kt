package com.belrobex.tv.direct_calls.ui.compose.utils

import android.Manifest
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale

/**
 * PermissionStateManager for Direct Calls
 * that directly determines permission grant status
 */
@OptIn(ExperimentalPermissionsApi::class)
class PermissionStateManager(private val multiplePermissionsState: MultiplePermissionsState) {

    companion object {
        private const val TAG = "DirectCallPermissions"

        // Debounce interval in milliseconds
        private const val DEBOUNCE_INTERVAL_MS = 1000L
    }

    // Anti-spam/debounce state for permission requests
    private val _permissionRequestInProgress = mutableStateOf(false)
    /**
     * Read-only view; only this class changes the flag.
     */
    val permissionRequestInProgress: State<Boolean> = _permissionRequestInProgress

    /**
     * Starting at 0 means the first request is never debounced.
     */
    private val _lastRequestTime = mutableStateOf(0L)

    /**
     * Flag indicating whether all requested permissions are granted.
     */
    val allPermissionsGranted: Boolean
        get() {
            return multiplePermissionsState.allPermissionsGranted
        }

    /**
     * Individual permission states for camera & microphone.
     */
    val cameraPermission: PermissionState
        get() = multiplePermissionsState.permissions.first { it.permission == Manifest.permission.CAMERA }
    /**
     * cameraPermission and micPermission use first, which throws NoSuchElementException unless the
     * wrapped state includes both CAMERA and RECORD_AUDIO.
     */
    val hasCameraPermission: Boolean
        get() = cameraPermission.status.isGranted
    val micPermission: PermissionState
        get() = multiplePermissionsState.permissions.first { it.permission == Manifest.permission.RECORD_AUDIO }
    val hasMicPermission: Boolean
        get() = micPermission.status.isGranted

    /**
     * List of permissions that have been revoked by the user.
     */
    val revokedPermissions: List<PermissionState>
        get() {
            val denied = multiplePermissionsState.revokedPermissions
            return denied
        }

    /**
     * Resets the permission request in progress flag
     */
    fun onPermissionResult() {
        // Reset the in-progress flag
        _permissionRequestInProgress.value = false
    }

    /**
     * Requests permissions based on the current state. There can be three possibilities:
     * 1. All permissions have been previously granted by the user.
     * 2. Permissions have been previously denied but can still show rationale.
     * 3. User has permanently denied permissions.
     *
     * @param onRationaleNeeded Callback to be invoked with the resulting permissions rationale
     * @param onRequestDenied Callback invoked when the request is dropped by the debounce
     */
    fun requestPermissions(
        onRationaleNeeded: (PermissionsRationale) -> Unit,
        onRequestDenied: ((String) -> Unit)? = null,
    ) {
        // Anti-spam measures to prevent rapid repeated requests
        val currentTime = System.currentTimeMillis()

        // Check if we're in the debounce interval or a request is in progress
        if (currentTime - _lastRequestTime.value < DEBOUNCE_INTERVAL_MS ||
            _permissionRequestInProgress.value) {
            // Dropped calls report through onRequestDenied so the caller can settle its pending
            // request state.
            onRequestDenied?.invoke("debounced")
            return
        }

        // Set the in-progress flag and update last request time
        _permissionRequestInProgress.value = true
        // Recorded before the revoked check, so even a call that finds nothing to request starts
        // the 1000 ms window.
        _lastRequestTime.value = currentTime

        var permissionsRationale = PermissionsRationale.NONE
        var needsSystemRequest = false
        val revoked = multiplePermissionsState.revokedPermissions

        if (revoked.isEmpty()) {
            // Nothing is pending, so the flag is cleared. No callback is made.
            _permissionRequestInProgress.value = false
            return
        }

        // Check each revoked permission individually
        for (permission in revoked) {
            if (!permission.status.isGranted) {
                val shouldShowFlag = permission.status.shouldShowRationale

                if (shouldShowFlag) {
                    // Permission denied and can still request - update rationale
                    when (permission.permission) {
                        Manifest.permission.RECORD_AUDIO -> {
                            // Merging is order-independent. If both revoked permissions need a
                            // rationale, the result goes MIC then COMBINED, or CAM then COMBINED.
                            permissionsRationale = when (permissionsRationale) {
                                PermissionsRationale.CAM -> PermissionsRationale.COMBINED
                                else -> PermissionsRationale.MIC
                            }
                        }
                        Manifest.permission.CAMERA -> {
                            permissionsRationale = when (permissionsRationale) {
                                PermissionsRationale.MIC -> PermissionsRationale.COMBINED
                                else -> PermissionsRationale.CAM
                            }
                        }
                        else -> {
                            // Ignore other permissions
                        }
                    }
                } else {
                    // Either first time requesting or permanently denied
                    needsSystemRequest = true
                }
            }
        }

        // The system request is launched only when no rationale dialog is going to be shown.
        if (needsSystemRequest && permissionsRationale == PermissionsRationale.NONE) {
            multiplePermissionsState.launchMultiplePermissionRequest()
        }

        // Called even after a system request was launched. NONE means no rationale dialog is
        // needed.
        onRationaleNeeded(permissionsRationale)

        // Reset the in-progress flag
        _permissionRequestInProgress.value = false
    }
}
