/*
 * Builds the whole meeting screen for a TV from the state held in MeetingUiViewModel. It shows a
 * branded or default background, a loader, a top bar with controls, a stage that switches between
 * screen share and active speakers, status chips and a tooltip, and beside them a modal drawer
 * with mic and camera controls. Launched effects turn view-model flags into toasts or a dialog,
 * react to permission grants and device availability, and start init once. One drawer state, one
 * coroutine scope and the focus requesters are shared by the top bar, the drawer body and the back
 * handler. The top-level functions at the end do the same drawer, focus and toggle steps with that
 * shared state passed in as parameters.
 */
package com.belrobex.tv.meetings.ui.compose

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.meetings.ui.activity.ShowDialogActivity
import com.belrobex.tv.meetings.ui.compose.components.InfoChipSet
import com.belrobex.tv.meetings.ui.compose.components.LoaderState
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.meetings.ui.compose.components.ShowRationaleDialog
import com.belrobex.tv.meetings.ui.compose.components.ToolTip
import com.belrobex.tv.meetings.ui.compose.components.requestForSinglePermission
import com.belrobex.tv.meetings.ui.compose.entity.DialogType
import com.belrobex.tv.meetings.ui.compose.entity.MicCamAvailability
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import com.belrobex.tv.ui.component.TvModalDrawer
import com.belrobex.tv.ui.compose.component.CoilImage
import com.belrobex.tv.util.Constants
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.meeting.model.ParticipantRole

/**
 * Every button, effect and chip reads from the given view model, and the permission launcher and
 * focus requesters created here are handed down to the top bar and the drawer.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun MeetingUi(meetingUiViewModel: MeetingUiViewModel) {
    // Order matters: index 0 is read as the mic permission and index 1 as the camera permission
    // throughout this function, so reordering the list would swap which grant drives which
    // control.
    val multiplePermissionsState = rememberMultiplePermissionsState(
        listOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
    )
    // derivedStateOf recomputes only when one of the two availability states it reads changes. For
    // example, mic true and camera false gives ONLY_MIC, and both false gives NO_SOURCE.
    // DrawerBody reads it through micCamAvailability.value.
    val micCamAvailability = remember {
        derivedStateOf {
            if (meetingUiViewModel.isMicAvailable.value && meetingUiViewModel.isCameraAvailable.value) {
                MicCamAvailability.BOTH_SOURCE
            } else if (meetingUiViewModel.isMicAvailable.value) {
                MicCamAvailability.ONLY_MIC
            } else if (meetingUiViewModel.isCameraAvailable.value) {
                MicCamAvailability.ONLY_CAM
            } else {
                MicCamAvailability.NO_SOURCE
            }
        }
    }
    // Keyed on Unit, so init runs when MeetingUi enters composition and not on recompositions. It
    // runs again only if the composable leaves composition and comes back.
    LaunchedEffect(Unit) {
        meetingUiViewModel.init()
    }
    val context = LocalContext.current
    // The composition must be hosted by an Activity, because the cast throws a ClassCastException
    // for any other Context. The activity is the source of the Intents that open
    // ShowDialogActivity.
    val activity = LocalContext.current as Activity
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Both requesters are passed to the top bar. The drawer button one is also used after the
    // drawer closes, to put D-pad focus back on the button.
    val drawerButtonFocusRequester = remember { FocusRequester() }
    val controlsFocusRequester = remember { FocusRequester() }
    val primaryFocusState = remember { mutableStateOf(false) }
    val controlsFocusState = remember { mutableStateOf(false) }
    val secondaryFocusState = remember { mutableStateOf(false) }
    // Set to true only when the top-bar toggle opens the drawer, and set back to false when a
    // primary or secondary target gains focus. Together with controlsFocusState it drives the
    // controls button colours and the tooltip flag.
    val drawerOpenedByToggle = remember { mutableStateOf(false) }
    // The initializer runs again whenever either source state changes, so the flag follows them.
    val showControlsButtonToolTip = remember(drawerOpenedByToggle.value, controlsFocusState.value) {
        mutableStateOf(drawerOpenedByToggle.value || controlsFocusState.value)
    }
    // The top bar reports an IntOffset, which is stored as an Offset and turned back into an
    // IntOffset for the tooltip. toInt truncates, so 12.9 gives 12.
    val toolTipOffset = remember { mutableStateOf(Offset(0f, 0f)) }

    // Back closes the drawer first, otherwise asks to leave or end the meeting
    BackHandler(true) {
        // The handler is always enabled, so system Back never finishes the activity directly from
        // this screen.
        if (drawerState.isOpen) {
            scope.launch {
                drawerState.close()
                // Focus is requested inside the same coroutine, so it moves back to the drawer
                // button only after close() returns.
                // The button takes focus again once the closed drawer is composed, in the next frame.
                withFrameNanos { }
                drawerButtonFocusRequester.requestFocus()
            }
        } else {
            // The flag is set before the dialog activity starts. A PRIMARY_ADMIN gets
            // END_MEETING_DIALOG and every other role gets LEAVE_MEETING_DIALOG, sent as the
            // enum's toString() under the DIALOG_TYPE extra.
            meetingUiViewModel.isBackPressed = true
            val intent = Intent(activity, ShowDialogActivity::class.java)
            intent.putExtra(
                "DIALOG_TYPE",
                (if (meetingUiViewModel.localUserStagePlayer.value.role == ParticipantRole.PRIMARY_ADMIN) DialogType.END_MEETING_DIALOG else DialogType.LEAVE_MEETING_DIALOG).toString()
            )
            context.startActivity(intent, null)
        }
    }

    // The effect restarts each time the flag changes but shows the toast only when it is true.
    // This flag is not cleared here, so a second toast needs it to go false somewhere and then
    // true again.
    LaunchedEffect(meetingUiViewModel.assignedAsHostSnackbarVisibleState.value) {
        if (meetingUiViewModel.assignedAsHostSnackbarVisibleState.value) {
            launch(Dispatchers.Main) {
                Toast.makeText(context, R.string.assigned_as_host, Toast.LENGTH_LONG).show()
            }
        }
    }
    LaunchedEffect(meetingUiViewModel.assignedAsCoHostSnackbarVisibleState.value) {
        if (meetingUiViewModel.assignedAsCoHostSnackbarVisibleState.value) {
            launch(Dispatchers.Main) {
                Toast.makeText(context, R.string.assigned_as_co_host, Toast.LENGTH_LONG).show()
            }
        }
    }
    LaunchedEffect(meetingUiViewModel.removedAsCoHostSnackbarVisibleState.value) {
        if (meetingUiViewModel.removedAsCoHostSnackbarVisibleState.value) {
            launch(Dispatchers.Main) {
                Toast.makeText(context, R.string.removed_as_co_host, Toast.LENGTH_LONG).show()
            }
        }
    }
    LaunchedEffect(meetingUiViewModel.muteAllSnackbarVisibleState.value) {
        if (meetingUiViewModel.muteAllSnackbarVisibleState.value) {
            launch(Dispatchers.Main) {
                Toast.makeText(context, R.string.muted_by_host, Toast.LENGTH_LONG).show()
                // Setting the flag back to false restarts the effect with false, which does
                // nothing. The next true then changes the key again, so every later mute-all event
                // shows its own toast.
                meetingUiViewModel.muteAllSnackbarVisibleState.value = false
            }
        }
    }
    LaunchedEffect(meetingUiViewModel.unMuteAllSnackbarVisibleState.value) {
        if (meetingUiViewModel.unMuteAllSnackbarVisibleState.value) {
            launch(Dispatchers.Main) {
                Toast.makeText(context, R.string.unmuted_by_host, Toast.LENGTH_LONG).show()
                // Cleared for the same reason as the mute-all flag, so the next unmute-all event
                // changes the key and toasts again.
                meetingUiViewModel.unMuteAllSnackbarVisibleState.value = false
            }
        }
    }
    // Recording notices are skipped for the primary admin and on the first check
    LaunchedEffect(meetingUiViewModel.isRecording.value, meetingUiViewModel.loadingState.value, meetingUiViewModel.localUserStagePlayer.value.role == ParticipantRole.NONE) {
        // Nothing happens until loading finishes and the local member, whose role the checks read, replaces the placeholder.
        if (!meetingUiViewModel.loadingState.value && meetingUiViewModel.localUserStagePlayer.value.role != ParticipantRole.NONE) {
            // Trace for a non-admin who joins while recording: isFirstTime is still true, so the
            // else branch runs, clears it and opens the dialog. When recording stops later,
            // isFirstTime is false and the recording_stopped toast shows. A PRIMARY_ADMIN always
            // lands in the else branch, which clears isFirstTime and never opens the dialog.
            if (meetingUiViewModel.isRecording.value &&
                meetingUiViewModel.localUserStagePlayer.value.role != ParticipantRole.PRIMARY_ADMIN &&
                !meetingUiViewModel.isFirstTime.value
            ) {
                launch(Dispatchers.Main) {
                    Toast.makeText(context, R.string.recording_started, Toast.LENGTH_LONG).show()
                }
            } else if (!meetingUiViewModel.isRecording.value &&
                meetingUiViewModel.localUserStagePlayer.value.role != ParticipantRole.PRIMARY_ADMIN &&
                !meetingUiViewModel.isFirstTime.value
            ) {
                launch(Dispatchers.Main) {
                    Toast.makeText(context, R.string.recording_stopped, Toast.LENGTH_LONG).show()
                }
            } else {
                // After this, any later change to the keys reaches the toast branches above
                // instead of this one.
                meetingUiViewModel.isFirstTime.value = false
                // A meeting already recorded at the first check shows its notice as the dialog,
                // which also offers to leave.
                if (meetingUiViewModel.isRecording.value &&
                    meetingUiViewModel.localUserStagePlayer.value.role != ParticipantRole.PRIMARY_ADMIN
                ) {
                    showMeetingUiRecordingStartedDialog(meetingUiViewModel, activity, context)
                }
            }
        }
    }
    // Runs again whenever controls visibility, the drawer's closed state or loading changes. It
    // hides the tooltip once the drawer is no longer closed or the controls are shown, and it
    // never sets the tooltip to true.
    LaunchedEffect(meetingUiViewModel.showControls.value, drawerState.isClosed, meetingUiViewModel.loadingState.value) {
        launch(Dispatchers.IO) {
            if (!drawerState.isClosed || meetingUiViewModel.showControls.value) {
                showControlsButtonToolTip.value = false
            }
        }
    }
    // Keyed on each grant, so granting one permission applies only that device's default. For
    // example, granting only the mic calls updateMicStatus with defaultEnableAudio and leaves the
    // video status alone.
    LaunchedEffect(
        multiplePermissionsState.permissions[0].status.isGranted,
        multiplePermissionsState.permissions[1].status.isGranted
    ) {
        if (multiplePermissionsState.permissions[0].status.isGranted) {
            meetingUiViewModel.updateMicStatus(meetingUiViewModel.defaultEnableAudio.value)
        }
        if (multiplePermissionsState.permissions[1].status.isGranted) {
            meetingUiViewModel.updateVideoStatus(meetingUiViewModel.defaultEnableVideo.value)
        }
    }
    // This also runs on first composition, so a missing permission is requested when the screen
    // opens. After that, the view model can ask again by flipping either toggler, and no request
    // is made while both permissions are already granted.
    LaunchedEffect(
        meetingUiViewModel.requestCamPermissionToggler.value,
        meetingUiViewModel.requestMicPermissionToggler.value
    ) {
        if (!multiplePermissionsState.allPermissionsGranted) {
            multiplePermissionsState.launchMultiplePermissionRequest()
        }
    }
    // Losing the mic forces updateMicStatus(false). Regaining it does nothing here.
    LaunchedEffect(meetingUiViewModel.isMicAvailable.value) {
        if (!meetingUiViewModel.isMicAvailable.value) {
            meetingUiViewModel.updateMicStatus(false)
        }
    }
    // When the camera becomes available, the default video setting is applied. Losing the camera
    // does nothing here.
    LaunchedEffect(meetingUiViewModel.isCameraAvailable.value) {
        if (meetingUiViewModel.isCameraAvailable.value) {
            meetingUiViewModel.updateVideoStatus(meetingUiViewModel.defaultEnableVideo.value)
        }
    }

    // The main content is pinned to left-to-right so the layout is not mirrored. The drawer block
    // further down is given right-to-left instead.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        BoxWithConstraints(
            modifier = Modifier
                .onKeyEvent {
                    meetingUiViewModel.showControls.value = true
                    false
                }
                .focusable()
                .fillMaxSize()
        ) {
            // Branding with a background draws the remote image. Otherwise the bundled drawable is
            // drawn full screen.
            if (meetingUiViewModel.brandData.value?.background != null) {
                CoilImage(
                    Modifier.fillMaxSize(),
                    Constants.getBrandingApiUrl(meetingUiViewModel.brandData.value!!.background?.path ?: ""),
                    ContentScale.Crop,
                    2131230888
                )
            } else {
                Image(painterResource(2131230888), "backGround", Modifier.fillMaxSize())
            }
            LoaderState(
                Modifier,
                meetingUiViewModel.loadingState.value,
                stringResource(2132082974),
                Color.Black.copy(alpha = 0.4f)
            )
            // Dismissing the rationale dialog resets showRationale to NONE. The permission-request
            // callbacks below write the rationale that reopens it.
            ShowRationaleDialog(meetingUiViewModel.showRationale, {
                meetingUiViewModel.showRationale.value = PermissionsRationale.NONE
            })
            // The top bar and the stage are composed only once loading has finished, so none of
            // their lambdas run while the loader is up.
            if (!meetingUiViewModel.loadingState.value) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Most arguments are lambdas, so the top bar reads each state when it calls
                    // them. A change then recomposes the reader rather than all of MeetingUi.
                    MeetingTopBarWithControls(
                        { meetingUiViewModel.meetingTitle.value },
                        { meetingUiViewModel.meetingTimer.value },
                        {
                            // With an empty stagePlayers list the top bar falls back to
                            // mainStagePlayer. Otherwise it uses the first stage player.
                            if (meetingUiViewModel.stagePlayers.value.isNotEmpty()) meetingUiViewModel.stagePlayers.value[0]
                            else meetingUiViewModel.mainStagePlayer.value
                        },
                        { meetingUiViewModel.micMuted.value },
                        { meetingUiViewModel.isMicAvailable.value },
                        { meetingUiViewModel.isUnMuteRestricted.value },
                        { meetingUiViewModel.isVideoOnRestricted.value },
                        { meetingUiViewModel.participantsCount.value.toString() },
                        meetingUiViewModel.isRecording,
                        { meetingUiViewModel.isScreenShareEnabled.value },
                        { drawerState },
                        { drawerButtonFocusRequester },
                        { controlsFocusRequester },
                        ControlsButtonBackground(controlsFocusState, drawerOpenedByToggle),
                        ControlsButtonContentColor(controlsFocusState, drawerOpenedByToggle),
                        {
                            if (meetingUiViewModel.localUserStagePlayer.value.role != ParticipantRole.PRIMARY_ADMIN) {
                                stringResource(2132082972)
                            } else {
                                stringResource(2132082834)
                            }
                        },
                        { meetingUiViewModel.showControls.value = true },
                        {
                            // Only opening marks the drawer as opened by the toggle. That change
                            // makes the remembered tooltip flag reinitialise to true, and closing
                            // leaves the mark as it was.
                            if (drawerState.isClosed) {
                                scope.launch { drawerState.open() }
                                drawerOpenedByToggle.value = true
                            } else {
                                scope.launch { drawerState.close() }
                            }
                        },
                        {
                            // Permission index 0 is the mic. When it is granted and a mic exists,
                            // the current micMuted value is passed to updateMicStatus. When no mic
                            // exists, a toast is shown. Without the grant, only the mic permission
                            // is requested, and any rationale is routed to showRationale.
                            if (multiplePermissionsState.permissions[0].status.isGranted) {
                                if (meetingUiViewModel.isMicAvailable.value) {
                                    meetingUiViewModel.updateMicStatus(meetingUiViewModel.micMuted.value)
                                } else {
                                    Toast.makeText(context, 2132083104, Toast.LENGTH_LONG).show()
                                }
                            } else {
                                requestForSinglePermission(multiplePermissionsState.permissions[0], { rationale ->
                                    meetingUiViewModel.showRationale.value = rationale
                                })
                            }
                        },
                        { offset -> toolTipOffset.value = offset.toOffset() },
                        { focused -> controlsFocusState.value = focused },
                        { focused ->
                            primaryFocusState.value = focused
                            // Focus reaching a primary or secondary target clears the toggle mark,
                            // so the controls button styling and the tooltip stop following the
                            // toggle.
                            if (focused) {
                                drawerOpenedByToggle.value = false
                            }
                        },
                        { focused ->
                            secondaryFocusState.value = focused
                            if (focused) {
                                drawerOpenedByToggle.value = false
                            }
                        },
                        meetingUiViewModel.localUserStagePlayer.value.memberType,
                        { meetingUiViewModel.showControls.value },
                        {
                            // This is the same leave or end dialog launch as the back handler: the
                            // role picks the dialog type and isBackPressed is set first.
                            meetingUiViewModel.isBackPressed = true
                            val intent = Intent(activity, ShowDialogActivity::class.java)
                            intent.putExtra(
                                "DIALOG_TYPE",
                                (if (meetingUiViewModel.localUserStagePlayer.value.role == ParticipantRole.PRIMARY_ADMIN) DialogType.END_MEETING_DIALOG else DialogType.LEAVE_MEETING_DIALOG).toString()
                            )
                            context.startActivity(intent, null)
                        }
                    )
                    // Screen share replaces the active-speaker stage entirely, and it gets lambdas
                    // rather than the state objects themselves.
                    if (meetingUiViewModel.isScreenShareEnabled.value) {
                        ScreenShareScreenWithActiveSpeakers(
                            { meetingUiViewModel.screenSharePlayer.value },
                            { meetingUiViewModel.mainStagePlayer.value },
                            { meetingUiViewModel.stagePlayers.value }
                        )
                    } else {
                        ActiveSpeakerScreen(
                            meetingUiViewModel.participantsData,
                            meetingUiViewModel.mainStagePlayer,
                            meetingUiViewModel.stagePlayers
                        )
                    }
                }
            }
            // The logo is drawn only when branding provides one. It is placed at the bottom-end
            // corner, above the stage.
            if (meetingUiViewModel.brandData.value?.logo != null) {
                Box(
                    modifier = Modifier.fillMaxSize().padding(end = 45.dp, bottom = 3.dp),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    CoilImage(
                        Modifier.size(25.dp).clip(RoundedCornerShape(4.dp)),
                        Constants.getBrandingApiUrl(meetingUiViewModel.brandData.value!!.logo?.path ?: ""),
                        ContentScale.Fit
                    )
                }
            }
            // The tooltip is anchored at the last offset the top bar reported.
            if (showControlsButtonToolTip.value) {
                ToolTip(
                    IntOffset(toolTipOffset.value.x.toInt(), toolTipOffset.value.y.toInt()),
                    stringResource(2132082824),
                    true
                )
            }
            Box(
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 30.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // At most one chip is shown, in this order: lost network first, then audio
                // reconnecting, then the speaker during screen share.
                if (!meetingUiViewModel.isNetworkConnected.value) {
                    InfoChipSet({ Icon(Icons.Default.Warning, null) }, stringResource(2132083313))
                } else if (meetingUiViewModel.isAudioReconnecting.value) {
                    InfoChipSet({ Icon(Icons.Default.Refresh, null) }, stringResource(2132083221))
                } else if (meetingUiViewModel.isScreenShareEnabled.value && meetingUiViewModel.speakingUser.value != null) {
                    // When speakingUser equals one fixed string resource, a different fixed text
                    // is shown. Any other name is formatted into a template.
                    val speakingText = if (meetingUiViewModel.speakingUser.value == stringResource(2132083316)) {
                        stringResource(2132083317)
                    } else {
                        stringResource(2132083305, meetingUiViewModel.speakingUser.value!!)
                    }
                    InfoChipSet({ Icon(Icons.Default.Person, null) }, speakingText)
                }
            }
        }
    }
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        TvModalDrawer(drawerState) {
            // NO_SOURCE is chosen only when both mic and camera are unavailable. If either one
            // exists, the internal audio and video body is used.
            val drawerBodyType = if (!meetingUiViewModel.isMicAvailable.value && !meetingUiViewModel.isCameraAvailable.value) {
                DrawerBodyType.NO_SOURCE
            } else {
                DrawerBodyType.INTERNAL_AUDIO_VIDEO
            }
            DrawerBody(
                { meetingUiViewModel.micMuted.value },
                { meetingUiViewModel.camMuted.value },
                { drawerState },
                { meetingUiViewModel.localUserStagePlayer },
                { drawerBodyType },
                { meetingUiViewModel.isCameraAvailable.value },
                { meetingUiViewModel.isUnMuteRestricted.value },
                { meetingUiViewModel.isVideoOnRestricted.value },
                { micCamAvailability.value },
                {
                    // This is the same mic handling as the top-bar button, so both places keep the
                    // same permission and availability rules.
                    if (multiplePermissionsState.permissions[0].status.isGranted) {
                        if (meetingUiViewModel.isMicAvailable.value) {
                            meetingUiViewModel.updateMicStatus(meetingUiViewModel.micMuted.value)
                        } else {
                            Toast.makeText(context, 2132083104, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        requestForSinglePermission(multiplePermissionsState.permissions[0], { rationale ->
                            meetingUiViewModel.showRationale.value = rationale
                        })
                    }
                },
                {
                    // This mirrors the mic handler with permission index 1 and camMuted. A missing
                    // camera shows its own toast.
                    if (multiplePermissionsState.permissions[1].status.isGranted) {
                        if (meetingUiViewModel.isCameraAvailable.value) {
                            meetingUiViewModel.updateVideoStatus(meetingUiViewModel.camMuted.value)
                        } else {
                            Toast.makeText(context, 2132082799, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        requestForSinglePermission(multiplePermissionsState.permissions[1], { rationale ->
                            meetingUiViewModel.showRationale.value = rationale
                        })
                    }
                },
                {
                    // Closing, then waiting one frame, then requesting focus keeps the same order
                    // as Back. Focus is requested only after the closed drawer has been composed.
                    scope.launch {
                        drawerState.close()
                        withFrameNanos { }
                        drawerButtonFocusRequester.requestFocus()
                    }
                },
                meetingUiViewModel.localUserStagePlayer.value.role,
                meetingUiViewModel.localUserStagePlayer.value.memberType,
                {
                    meetingUiViewModel.isBackPressed = true
                    val intent = Intent(activity, ShowDialogActivity::class.java)
                    intent.putExtra(
                        "DIALOG_TYPE",
                        (if (meetingUiViewModel.localUserStagePlayer.value.role == ParticipantRole.PRIMARY_ADMIN) DialogType.END_MEETING_DIALOG else DialogType.LEAVE_MEETING_DIALOG).toString()
                    )
                    context.startActivity(intent, null)
                }
            )
        }
    }
}

// MeetingUi's `{ drawerState }` lambdas (for the top bar and the drawer body), as MeetingUiLambda
// calls them through this file's class.
fun forwardDrawerState(drawerState: DrawerState): DrawerState = drawerState

/**
 * Returns its argument unchanged, just like forwardDrawerState.
 */
fun forwardModalState(drawerState: DrawerState): DrawerState = drawerState

// The drawer's primary and secondary focus lambdas: a focused target means the drawer is no longer
// treated as opened by the toggle (DrawerActionLambda calls them through this file's class).
fun setValueResettingOther(focusState: MutableState<Boolean>, drawerOpenedByToggle: MutableState<Boolean>, focused: Boolean): Unit? {
    // The focus flag always takes the new value, but the toggle mark is cleared only on gaining
    // focus. The declared Unit? result is always Unit, never null.
    focusState.value = focused
    if (focused) {
        drawerOpenedByToggle.value = false
    }
    return Unit
}

/**
 * Delegates unchanged, so it behaves exactly like setValueResettingOther.
 */
fun setFlagResettingOther(focusState: MutableState<Boolean>, drawerOpenedByToggle: MutableState<Boolean>, focused: Boolean): Unit? =
    setValueResettingOther(focusState, drawerOpenedByToggle, focused)

// Back while the drawer is open: it closes, then focus goes back to the drawer button
// (ActivityThunk calls it through this file's class).
fun launchScrollToTop(scope: CoroutineScope, drawerState: DrawerState, drawerButtonFocusRequester: FocusRequester): Job =
    scope.launch {
        // The returned Job lets a caller cancel the close-then-refocus sequence. Cancelling
        // between steps leaves focus where it was.
        drawerState.close()
        withFrameNanos { }
        drawerButtonFocusRequester.requestFocus()
    }

// The drawer button: opens a closed drawer, marking it as opened by the toggle, or closes it.
fun toggleDrawerState(drawerState: DrawerState, scope: CoroutineScope, drawerOpenedByToggle: MutableState<Boolean>): Unit? {
    // The open and close calls run in their own launched coroutines, while the toggle mark is set
    // right away. The mark therefore becomes true before the drawer finishes opening, and the
    // function always returns Unit.
    if (drawerState.isClosed) {
        scope.launch { drawerState.open() }
        drawerOpenedByToggle.value = true
    } else {
        scope.launch { drawerState.close() }
    }
    return Unit
}
