/*
 * Runs the screen for a direct audio or video call and steers it from the view model's hardware,
 * permission and call state. On first composition it either raises the no-hardware dialog, accepts
 * an incoming call or places an outgoing one. Effects copy runtime permission results into the
 * view model and hide the controls once a connected call has shown them for ten seconds. D-pad
 * presses bring the controls back. Back and the end button both open the exit alert, which ends
 * the call in the background and finishes the activity. onHardwareDialogConfirm handles the
 * dialog's continue choice.
 */
@file:JvmName("DirectCallUiScreenKt")

package com.belrobex.tv.direct_calls.ui.compose.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.ui.compose.component.CallDetailsWithControls
import com.belrobex.tv.direct_calls.ui.compose.component.CallLayout
import com.belrobex.tv.direct_calls.ui.compose.component.EndCallAlert
import com.belrobex.tv.direct_calls.ui.compose.component.HardwareDialogType
import com.belrobex.tv.direct_calls.ui.compose.component.HardwareUnavailableDialog
import com.belrobex.tv.direct_calls.ui.compose.utils.PermissionStateManager
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel
import com.belrobex.tv.meetings.ui.compose.entity.MicCamAvailability
import com.belrobex.tv.ui.compose.resources.BgWhite
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.zoho.cliq.direct_call_core.entity.AVCallState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.view.KeyEvent as AndroidKeyEvent

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun DirectCallUiScreen(directCallsViewModel: DirectCallsViewModel) {
    val requiredPermissions =
        listOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
        )
    val permissionsState = rememberMultiplePermissionsState(requiredPermissions)
    // Keyed on permissionsState, so the manager is rebuilt only when a different permissions state
    // object is returned.
    val permissionManager = remember(permissionsState) { PermissionStateManager(permissionsState) }
    val context = LocalContext.current as Context
    // This cast throws if the screen is not hosted directly by an Activity, and the activity is
    // needed to start calls and to finish the screen.
    val activity = LocalContext.current as Activity
    val scope = rememberCoroutineScope()
    val hangupFocusRequester = remember { FocusRequester() }
    val micButtonFocusRequester = remember { FocusRequester() }
    // These three flags are written by the controls' focus callbacks, and the key handler reads
    // them to tell whether focus already sits on a control.
    val isMicControlFocused = remember { mutableStateOf(false) }
    val isCamControlFocused = remember { mutableStateOf(false) }
    val isLeaveControlFocused = remember { mutableStateOf(false) }
    // Shared by the back handler and the end button, so both ways out pass through the same
    // confirmation alert.
    val showExitAlert = remember { mutableStateOf(false) }

    // This is recomputed on every recomposition from view-model state, and mic is tested before
    // camera alone. For example, mic true and camera false gives ONLY_MIC, while both true stops
    // at BOTH_SOURCE.
    val availablePermissionState =
        when {
            directCallsViewModel.isMicAvailable.value && directCallsViewModel.isCameraAvailable.value -> {
                MicCamAvailability.BOTH_SOURCE
            }

            directCallsViewModel.isMicAvailable.value -> {
                MicCamAvailability.ONLY_MIC
            }

            directCallsViewModel.isCameraAvailable.value -> {
                MicCamAvailability.ONLY_CAM
            }

            else -> {
                MicCamAvailability.NO_SOURCE
            }
        }

    // Back never leaves directly. It only asks for confirmation.
    BackHandler(enabled = true) {
        showExitAlert.value = true
    }

    // Keyed on Unit, so it runs once per entry into composition, using the availability computed
    // at that moment.
    LaunchedEffect(Unit) {
        if (availablePermissionState == MicCamAvailability.NO_SOURCE) {
            directCallsViewModel.showHardwareUnavailableDialog.value = HardwareDialogType.NO_HARDWARE
        } else {
            // ✅ Check if incoming call (accept it) or outgoing (make new call)
            if (directCallsViewModel.isIncomingCall.value) {
                // 📞 Incoming call - just connect/accept
                directCallsViewModel.connectIncomingCall()
            } else {
                // 📞 Outgoing call - initiate new call
                val remoteUserId = directCallsViewModel.callDisplayData.value.remoteUserId.toString()
                // True is passed only for BOTH_SOURCE. ONLY_MIC and ONLY_CAM both pass false.
                directCallsViewModel.makeAvCall(
                    activity,
                    remoteUserId,
                    availablePermissionState == MicCamAvailability.BOTH_SOURCE,
                )
            }
        }
    }

    // This effect runs on first composition and again whenever availability changes. It acts only
    // once the call has connected, so losing both devices mid-call raises the dialog, while the
    // pre-connection case is left to the effect above.
    LaunchedEffect(availablePermissionState) {
        if (directCallsViewModel.wasCallConnected.value) {
            if (availablePermissionState == MicCamAvailability.NO_SOURCE) {
                directCallsViewModel.showHardwareUnavailableDialog.value = HardwareDialogType.NO_HARDWARE
            }
        }
    }

    // The effect restarts whenever either permission flag flips. It mirrors both flags into the
    // view model, clears the stored denial for each granted permission, and then tells the manager
    // a result arrived.
    LaunchedEffect(permissionManager.hasMicPermission, permissionManager.hasCameraPermission) {
        directCallsViewModel.hasMicPermission.value = permissionManager.hasMicPermission
        directCallsViewModel.hasCamPermission.value = permissionManager.hasCameraPermission

        if (permissionManager.hasMicPermission) {
            directCallsViewModel.resetPermissionDenialStatus(Manifest.permission.RECORD_AUDIO)
        }

        if (permissionManager.hasCameraPermission) {
            directCallsViewModel.resetPermissionDenialStatus(Manifest.permission.CAMERA)
        }

        permissionManager.onPermissionResult()
    }

    // Both values are read during composition, so a change recomposes the screen and restarts the
    // effect keyed on them.
    val showControlsState = directCallsViewModel.showControls.value
    val callState = directCallsViewModel.callDisplayData.value.callState

    // A key change cancels the pending timer. Setting showControls to true while it is already
    // true changes no key and does not restart the countdown. The conditions are re-read inside
    // the coroutine, so nothing is hidden unless the controls are showing and the call is
    // CONNECTED.
    LaunchedEffect(showControlsState, callState) {
        // Hide the controls after a while once the call is connected
        launch(Dispatchers.IO) {
            if (directCallsViewModel.showControls.value && directCallsViewModel.callDisplayData.value.callState == AVCallState.CONNECTED) {
                // 10000 ms, so the controls stay visible for ten seconds before hiding.
                delay(10000L)
                directCallsViewModel.showControls.value = false
            }
        }
    }

    // Only key-up is handled, and the handler always returns false, so the event still reaches
    // focused children.
    val onKeyEvent: (KeyEvent) -> Boolean = { keyEvent: KeyEvent ->
        if (keyEvent.nativeKeyEvent.action == AndroidKeyEvent.ACTION_UP) {
            when (keyEvent.nativeKeyEvent.keyCode) {
                AndroidKeyEvent.KEYCODE_DPAD_UP,
                AndroidKeyEvent.KEYCODE_DPAD_DOWN,
                AndroidKeyEvent.KEYCODE_DPAD_RIGHT,
                AndroidKeyEvent.KEYCODE_DPAD_LEFT,
                AndroidKeyEvent.KEYCODE_DPAD_CENTER,
                -> {
                    // When no control holds focus, a press moves focus to hang-up only if the
                    // controls are already visible. If they are hidden, the first press just
                    // reveals them.
                    if (!isMicControlFocused.value &&
                        !isCamControlFocused.value &&
                        !isLeaveControlFocused.value
                    ) {
                        if (directCallsViewModel.showControls.value) {
                            hangupFocusRequester.requestFocus()
                        }
                    }

                    directCallsViewModel.showControls.value = true
                }
            }
        }
        false
    }
    Box(
        Modifier
            .onKeyEvent(onKeyEvent)
            .focusable()
            .background(color = BgWhite)
            .fillMaxSize(),
    ) {
        // A null value means no dialog, and a non-null type picks which dialog is shown.
        directCallsViewModel.showHardwareUnavailableDialog.value?.let { dialogType ->
            HardwareUnavailableDialog(
                type = dialogType,
                onContinueAnyway = { onHardwareDialogConfirm(directCallsViewModel, dialogType, activity) },
                onCancel = {
                    directCallsViewModel.showHardwareUnavailableDialog.value = null
                    activity.finish() // Handle cancel action
                },
            )
        }

        // Receives the state holders themselves rather than their current values, so the layout
        // reads them where it needs them.
        CallLayout(
            directCallsViewModel.callDisplayData,
            directCallsViewModel.localUserDisplayData,
            directCallsViewModel.remoteCallUserDisplayData,
        )
        // Values go in as lambdas that are read when the component calls them. Mic and camera
        // count as available only when the hardware exists, permission is granted and the call has
        // connected. Null mute flags are treated as not muted.
        CallDetailsWithControls(
            modifier = Modifier.align(Alignment.BottomCenter),
            visibility = directCallsViewModel.showControls,
            isNetworkConnected = directCallsViewModel.isNetworkConnected,
            callDisplayData = directCallsViewModel.callDisplayData,
            alert = directCallsViewModel.alert,
            remoteUserName = {
                directCallsViewModel.callDisplayData.value.remoteUserName.toString()
            },
            callDuration = {
                directCallsViewModel.callDuration.value
            },
            isMicMuted = {
                directCallsViewModel.callDisplayData.value.isMicMuted ?: false
            },
            isMicAvailable = {
                directCallsViewModel.isMicAvailable.value &&
                    directCallsViewModel.hasMicPermission.value &&
                    directCallsViewModel.wasCallConnected.value
            },
            isCamMuted = {
                directCallsViewModel.callDisplayData.value.isVideoMuted ?: false
            },
            isCamAvailable = {
                directCallsViewModel.isCameraAvailable.value &&
                    directCallsViewModel.hasCamPermission.value &&
                    directCallsViewModel.wasCallConnected.value
            },
            endButtonFocusRequester = hangupFocusRequester,
            micButtonFocusRequester = micButtonFocusRequester,
            onCamClickAction = {
                directCallsViewModel.updateCamState(context)
            },
            onMicClickAction = {
                directCallsViewModel.updateMicState(context)
            },
            onCamButtonFocusChange = { isFocused ->
                isCamControlFocused.value = isFocused
            },
            onMicButtonFocusChange = { isFocused ->
                isMicControlFocused.value = isFocused
            },
            onEndButtonFocusChange = { isFocused ->
                isLeaveControlFocused.value = isFocused
            },
            endButtonClickAction = {
                showExitAlert.value = true
            },
        )
        // The alert stays composed while the flag is true, and both of its actions reset the flag.
        if (showExitAlert.value) {
            EndCallAlert(
                onDismiss = {
                    showExitAlert.value = false
                },
                onEndCall = {
                    showExitAlert.value = false
                    // We need to finish the activity here and also need to leave the call
                    BelrobexTvApplication.getAppContext().coroutineScope.launch(Dispatchers.IO) {
                        // The call is ended on the application-wide scope on the IO dispatcher.
                        // The screen's own scope would be cancelled once the activity finishes.
                        // Failures are only logged, and the activity finishes either way.
                        try {
                            DirectCallWrapper.endCall()
                        } catch (e: Exception) {
                            Log.e("DirectCallUiScreen", "Failed to end call", e)
                        }
                    }
                    activity?.finish()
                },
            )
        }
    }
}

/**
 * Clears the dialog first. Only NO_MIC_WARNING starts a call, with true as the third argument, and
 * a null remoteUserId skips it. Every other dialog type only closes the dialog.
 */
fun onHardwareDialogConfirm(directCallsViewModel: DirectCallsViewModel, dialogType: HardwareDialogType, activity: Activity) {
    directCallsViewModel.showHardwareUnavailableDialog.value = null
    // Handle connection logic here based on the dialog type
    if (dialogType == HardwareDialogType.NO_MIC_WARNING) {
        // Call proceeded without mic
        directCallsViewModel.callDisplayData.value.remoteUserId?.let {
            directCallsViewModel.makeAvCall(activity, it, true)
        }
    }
}
