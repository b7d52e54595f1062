/*
 * Renders the screen shown before a meeting starts or is joined. It asks for microphone and camera
 * permission, shows a local video preview or profile picture, lists tips, and offers the start or
 * join action. ConsentScreen reads ConsentScreenViewModel state on every recomposition and derives
 * which media sources are available. Its effects feed permission grants back through
 * updateMicStatus and updateVideoStatus, and they close the session when the meeting is locked.
 * The permission state is built with RECORD_AUDIO at index 0 and CAMERA at index 1, and every
 * indexed lookup in the file depends on that order. The top-level helpers repeat the screen's
 * rationale, focus and button-click logic against the same view model.
 */
@file:JvmName("ConsentScreenKt")

package com.belrobex.tv.meetings.ui.compose

import android.Manifest
import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MicOff
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material.icons.rounded.VideocamOff
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.tv.material3.Icon
import androidx.tv.material3.IconButton
import androidx.tv.material3.IconButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.meetings.ui.activity.MeetingViewType
import com.belrobex.tv.meetings.ui.compose.components.ConsentTopBar
import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale
import com.belrobex.tv.meetings.ui.compose.components.ShowRationaleDialog
import com.belrobex.tv.meetings.ui.compose.components.requestForSinglePermission
import com.belrobex.tv.meetings.ui.compose.entity.FocusableButtonColors
import com.belrobex.tv.meetings.ui.compose.entity.MicCamAvailability
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import com.belrobex.tv.meetings.video_renderer.MeetingVideoRendererContainer
import com.belrobex.tv.ui.compose.component.CoilImage
import com.belrobex.tv.ui.compose.component.JoinLeaveButton
import com.belrobex.tv.ui.compose.resources.belrobexYellow
import com.belrobex.tv.ui.compose.resources.bgWhite
import com.belrobex.tv.ui.compose.resources.buttonContentColor
import com.belrobex.tv.ui.compose.resources.callOut1
import com.belrobex.tv.ui.compose.resources.chillie
import com.belrobex.tv.ui.compose.resources.consentScreenVideoBackground
import com.belrobex.tv.ui.compose.resources.customButtonDisabledBackground
import com.belrobex.tv.ui.compose.resources.darkOnSurfaceVariant
import com.belrobex.tv.ui.compose.resources.headLine1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer
import com.belrobex.tv.util.Constants
import com.belrobex.tv.util.ProfileImageUtil
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.MultiplePermissionsState
import androidx.compose.ui.focus.FocusProperties
import kotlinx.coroutines.launch
import org.webrtc.RendererCommon

/**
 * Builds the whole screen from view model state, so any state the view model exposes as a Compose
 * value recomposes it. Effects keyed on permission grants, toggler values and the lock flag
 * connect that state to side effects. The layout is a background, a top bar, and a main row with
 * the preview on the left and the tips and action on the right. The rationale dialog is added at
 * the end of the main column.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ConsentScreen(
    navController: NavHostController,
    consentScreenViewModel: ConsentScreenViewModel,
    meetingUiViewModel: MeetingUiViewModel
) {
    // The cast with `as` throws if the composition's context is not an Activity. The Activity is
    // needed both for finish() and as the argument to startMeeting and joinMeeting.
    val activity = LocalContext.current as Activity
    // The scope belongs to this composition, so a start or join coroutine launched from the button
    // is cancelled if ConsentScreen leaves composition before it finishes.
    val coroutineScope = rememberCoroutineScope()
    // Holds the profile picture URL built with the extra `true` argument. It is filled by the
    // one-time effect below, so the first frames compose the image calls before the URL is set.
    val imageUrl = remember {
        mutableStateOf("")
    }
    // Holds the profile picture URL built from the same getZUID() result but without the extra
    // argument. It is drawn only in the no-source preview.
    val originalImageUrl = remember {
        mutableStateOf("")
    }
    // The order of this list defines the indexes used everywhere below: permissions[0] is
    // RECORD_AUDIO and permissions[1] is CAMERA. Reordering the list would swap the mic and camera
    // logic.
    val permissions = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
    )
    // Receives the same view model and permission state that the effects below use, and runs on
    // every composition of this screen.
    multiplePermissionEffect(consentScreenViewModel, permissions)
    // Maps the two availability flags to one of four cases. Mic and camera both true gives
    // BOTH_SOURCE, mic only gives ONLY_MIC, camera only gives ONLY_CAM, and neither gives
    // NO_SOURCE. For example, isMicAvailable false and isCameraAvailable true gives ONLY_CAM. The
    // value is recomputed on each recomposition because it reads both flags' values.
    val micCamAvailability =
        if (consentScreenViewModel.isMicAvailable.value &&
            consentScreenViewModel.isCameraAvailable.value
        ) MicCamAvailability.BOTH_SOURCE
        else if (consentScreenViewModel.isMicAvailable.value) MicCamAvailability.ONLY_MIC
        else if (consentScreenViewModel.isCameraAvailable.value) MicCamAvailability.ONLY_CAM
        else MicCamAvailability.NO_SOURCE

    // Back is always intercepted, so the system never handles it here. isBackPressed is set on the
    // shared MeetingUiViewModel before the session is closed and the Activity finishes, so the
    // flag is already true when closing begins.
    BackHandler(enabled = true) {
        meetingUiViewModel.isBackPressed = true
        consentScreenViewModel.closeMeetingSession()
        activity.finish()
    }
    // Keyed on the lock flag, so the effect reruns whenever the flag changes but acts only when it
    // is true. A change from false to true closes the session and finishes the Activity. Unlike
    // the back path, it leaves isBackPressed untouched.
    LaunchedEffect(consentScreenViewModel.isMeetingLocked.value) {
        if (consentScreenViewModel.isMeetingLocked.value) {
            consentScreenViewModel.closeMeetingSession()
            activity.finish()
        }
    }
    // Runs once per entry into composition. A null getZUID() is replaced by an empty string before
    // either URL is built.
    LaunchedEffect(Unit) {
        imageUrl.value =
            ProfileImageUtil.getProfilePicApiUrl(consentScreenViewModel.authenticator.getZUID() ?: "", true)
        originalImageUrl.value = ProfileImageUtil.getProfilePicApiUrl(
            consentScreenViewModel.authenticator.getZUID() ?: ""
        )
    }
    // Keyed on both grant booleans, so the effect runs on first composition and again whenever
    // either grant changes. Each grant is written as the source's enabled status. A granted camera
    // turns video on, and a permission that is not granted turns its source off.
    LaunchedEffect(
        permissions.permissions[0].status.isGranted,
        permissions.permissions[1].status.isGranted
    ) {
        consentScreenViewModel.updateMicStatus(permissions.permissions[0].status.isGranted)
        consentScreenViewModel.updateVideoStatus(permissions.permissions[1].status.isGranted)
    }
    // The toggler's value serves only as a key. Any change to it reruns the effect, which lets the
    // view model ask for camera permission again. The effect also runs on first composition, so a
    // missing camera permission is requested as soon as the screen appears. Any rationale returned
    // is stored in showRationale, which the dialog at the bottom reads.
    LaunchedEffect(consentScreenViewModel.requestCamPermissionToggler.value) {
        if (!permissions.permissions[1].status.isGranted) {
            requestForSinglePermission(permissions.permissions[1], { rationale ->
                consentScreenViewModel.showRationale.value = rationale
            })
        }
    }
    // Mirrors the camera request for RECORD_AUDIO at index 0. It is keyed on its own toggler, so
    // the two permissions can be requested again independently.
    LaunchedEffect(consentScreenViewModel.requestMicPermissionToggler.value) {
        if (!permissions.permissions[0].status.isGranted) {
            requestForSinglePermission(permissions.permissions[0], { rationale ->
                consentScreenViewModel.showRationale.value = rationale
            })
        }
    }
    // A brand background, when present, is loaded from the branding URL and cropped to fill the
    // screen, with the bundled drawable passed as the fallback. A background whose path is null
    // still takes this branch and passes an empty path.
    if (consentScreenViewModel.brandData.value?.background != null) {
        CoilImage(
            Modifier.fillMaxSize(),
            Constants.getBrandingApiUrl(consentScreenViewModel.brandData.value!!.background?.path ?: ""),
            ContentScale.Crop,
            R.drawable.belrobex_bgg
        )
    } else {
        // Without a brand background, the bundled drawable fills the screen directly.
        Image(
            painter = painterResource(R.drawable.belrobex_bgg),
            contentDescription = "backGround",
            modifier = Modifier.fillMaxSize()
        )
    }

    // Top strip of fixed 72dp height on a white background. Its content is aligned to the bottom,
    // so the bar's text sits near the strip's lower edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .background(bgWhite),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        // The top padding of 25dp inside the 72dp strip leaves 47dp for the title block.
        // SpaceBetween pushes the title block to the left and the logo to the right, inside 45dp
        // side margins.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 45.dp, top = 25.dp, end = 45.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            // Every value comes straight from view model state, and isLoading is passed so the bar
            // can reflect the loading state together with the shimmering placeholders below.
            ConsentTopBar(
                meetingTitle = consentScreenViewModel.meetingTitle.value,
                hostName = consentScreenViewModel.hostName.value,
                chatTitle = consentScreenViewModel.chatTitle.value,
                meetingTime = consentScreenViewModel.scheduledTime.value,
                duration = consentScreenViewModel.scheduledDuration.value,
                showTime = consentScreenViewModel.isScheduledMeeting.value,
                isRecording = consentScreenViewModel.isMeetingRecording.value,
                isLoading = consentScreenViewModel.isLoading.value
            )
            // The logo appears only when brand data carries one. It is held to 25dp tall, with
            // ContentScale.Fit keeping its aspect ratio. A logo whose path is null still takes
            // this branch with an empty path.
            if (consentScreenViewModel.brandData.value?.logo != null) {
                CoilImage(
                    Modifier
                        .height(25.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    Constants.getBrandingApiUrl(consentScreenViewModel.brandData.value!!.logo?.path ?: ""),
                    ContentScale.Fit
                )
            }
        }
    }
    // The top padding of 94dp clears the 72dp bar and leaves a 22dp gap. The bottom padding of
    // 30dp keeps the action row off the screen edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 45.dp, top = 94.dp, end = 45.dp, bottom = 30.dp)
    ) {
        // The preview box and the tips column sit side by side, centered horizontally and aligned
        // to the bottom of the row.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            // Supplies maxHeight, which the inner boxes turn into a 4:3 frame. For example, a
            // maxHeight of 540dp gives a 720dp-wide preview. While isLoading is true, the frame is
            // covered by a gray placeholder with a white shimmer.
            BoxWithConstraints(
                modifier = placeholder(
                    Modifier
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(8.dp)),
                    consentScreenViewModel.isLoading.value,
                    Color.Gray,
                    RoundedCornerShape(4.dp),
                    PlaceholderHighlight.shimmer(Color.White)
                )
            ) {
                // Excluding the three other cases leaves only NO_SOURCE, so this branch shows
                // profile pictures and no media controls.
                if (micCamAvailability != MicCamAvailability.BOTH_SOURCE &&
                    micCamAvailability != MicCamAvailability.ONLY_MIC &&
                    micCamAvailability != MicCamAvailability.ONLY_CAM
                ) {
                    // 4:3 preview box sized from the available height
                    BoxWithConstraints(
                        modifier = Modifier
                            .width(maxHeight * 4 / 3)
                            .height(maxHeight)
                            .align(Alignment.CenterStart)
                            .background(consentScreenVideoBackground, RectangleShape)
                            .clip(RoundedCornerShape(8.dp))
                    ) {
                        // Draws the profile image from the URL built with the extra argument,
                        // centered with a 1dp inset and bounded by the box's maxWidth and
                        // maxHeight.
                        CoilImage(
                            Modifier
                                .align(Alignment.Center)
                                .padding(1.dp),
                            imageUrl.value,
                            maxWidth,
                            maxHeight
                        )
                        // Placed later in the same box at the same alignment, so it is drawn above
                        // the previous image and covers it wherever it renders.
                        CoilImage(
                            Modifier
                                .align(Alignment.Center)
                                .padding(1.dp),
                            originalImageUrl.value,
                            maxWidth,
                            maxHeight
                        )
                    }
                } else {
                    val lifecycleOwner = LocalLifecycleOwner.current
                    // The same 4:3 frame as in the no-source case, here used for the live preview
                    // and the mic and camera controls.
                    BoxWithConstraints(
                        modifier = Modifier
                            .width(maxHeight * 4 / 3)
                            .height(maxHeight)
                            .align(Alignment.CenterStart)
                            .background(consentScreenVideoBackground, RectangleShape)
                            .clip(RoundedCornerShape(8.dp))
                    ) {
                        // A non-null local video gets the video renderer. Otherwise only the
                        // profile picture is shown. The renderer receives a lambda that reads the
                        // video with `!!` when called, not a value captured at composition time.
                        if (consentScreenViewModel.localMeetingVideo.value != null) {
                            // Passes enableVideo so the renderer follows the camera toggle, and
                            // uses balanced aspect scaling. Its trailing content is a profile
                            // picture centered on the video background colour.
                            MeetingVideoRendererContainer(
                                Modifier
                                    .align(Alignment.Center)
                                    .padding(1.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                                { consentScreenViewModel.localMeetingVideo.value!! },
                                consentScreenViewModel.enableVideo.value,
                                false,
                                RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(consentScreenVideoBackground, RectangleShape)
                                        .clip(RoundedCornerShape(8.dp))
                                        .padding(1.dp)
                                ) {
                                    CoilImage(
                                        Modifier.align(Alignment.Center),
                                        imageUrl.value,
                                        80,
                                        2131231041
                                    )
                                }
                            }
                        } else {
                            // With no local video yet, the same centered profile picture is shown
                            // in place of the renderer.
                            CoilImage(
                                Modifier.align(Alignment.Center),
                                imageUrl.value,
                                80,
                                2131231041
                            )
                        }
                        // The control row is anchored to the bottom center of the preview, 40dp
                        // above its lower edge, with the buttons centered vertically.
                        Row(
                            modifier = Modifier
                                .padding(bottom = 40.dp)
                                .align(Alignment.BottomCenter),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The mic button exists only when the mic is available, which is the
                            // BOTH_SOURCE or ONLY_MIC case.
                            if (micCamAvailability == MicCamAvailability.BOTH_SOURCE ||
                                micCamAvailability == MicCamAvailability.ONLY_MIC
                            ) {
                                // A click first checks whether RECORD_AUDIO is in
                                // revokedPermissions. If it is, permission is requested again and
                                // any rationale goes to showRationale. Otherwise audio is toggled,
                                // so enableAudio true leads to updateMicStatus(false).
                                IconButton(
                                    onClick = {
                                        if (permissions.revokedPermissions.contains(permissions.permissions[0])) {
                                            requestForSinglePermission(permissions.permissions[0], { rationale ->
                                                consentScreenViewModel.showRationale.value = rationale
                                            })
                                        } else {
                                            consentScreenViewModel.updateMicStatus(
                                                !consentScreenViewModel.enableAudio.value
                                            )
                                        }
                                    },
                                    modifier = Modifier
                                        .size(48.dp)
                                        .focusProperties {
                                            // Focus follows the same flag as the join action, so
                                            // D-pad navigation skips the button while it is
                                            // disabled, rather than landing on a control that
                                            // ignores clicks.
                                            canFocus = consentScreenViewModel.isConsentJoinButtonEnabled.value
                                        },
                                    enabled = consentScreenViewModel.isConsentJoinButtonEnabled.value,
                                    shape = IconButtonDefaults.shape(shape = RoundedCornerShape(4.dp)),
                                    colors = IconButtonDefaults.colors(
                                        containerColor = customButtonDisabledBackground,
                                        contentColor = if (!consentScreenViewModel.enableAudio.value) chillie else lightOnPrimary,
                                        focusedContainerColor = lightOnPrimary,
                                        focusedContentColor = if (!consentScreenViewModel.enableAudio.value) chillie else lightOnPrimaryContainer,
                                        disabledContainerColor = customButtonDisabledBackground,
                                        disabledContentColor = lightOnPrimary.copy(alpha = 0.5f)
                                    )
                                ) {
                                    // The icon and colours both follow enableAudio. When it is
                                    // off, MicOff is drawn in the chillie colour in both the
                                    // normal and focused states.
                                    Icon(
                                        imageVector = if (!consentScreenViewModel.enableAudio.value) {
                                            Icons.Rounded.MicOff
                                        } else {
                                            Icons.Rounded.Mic
                                        },
                                        contentDescription = "mic_button",
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                            }
                            // The 40dp gap is added only when both buttons are present, so a
                            // single button stays centered.
                            if (micCamAvailability == MicCamAvailability.BOTH_SOURCE) {
                                Spacer(modifier = Modifier.width(40.dp))
                            }
                            // The camera button exists only when the camera is available, which is
                            // the BOTH_SOURCE or ONLY_CAM case.
                            if (micCamAvailability == MicCamAvailability.BOTH_SOURCE ||
                                micCamAvailability == MicCamAvailability.ONLY_CAM
                            ) {
                                // Same flow as the mic button, using CAMERA at index 1. A revoked
                                // permission is requested again; otherwise enableVideo true leads
                                // to updateVideoStatus(false).
                                IconButton(
                                    onClick = {
                                        if (permissions.revokedPermissions.contains(permissions.permissions[1])) {
                                            requestForSinglePermission(permissions.permissions[1], { rationale ->
                                                consentScreenViewModel.showRationale.value = rationale
                                            })
                                        } else {
                                            consentScreenViewModel.updateVideoStatus(
                                                !consentScreenViewModel.enableVideo.value
                                            )
                                        }
                                    },
                                    modifier = Modifier
                                        .size(48.dp)
                                        .focusProperties {
                                            // Like the mic button, this button is focusable only
                                            // while the join action is enabled.
                                            canFocus = consentScreenViewModel.isConsentJoinButtonEnabled.value
                                        },
                                    enabled = consentScreenViewModel.isConsentJoinButtonEnabled.value,
                                    shape = IconButtonDefaults.shape(shape = RoundedCornerShape(4.dp)),
                                    colors = IconButtonDefaults.colors(
                                        containerColor = customButtonDisabledBackground,
                                        contentColor = if (!consentScreenViewModel.enableVideo.value) chillie else lightOnPrimary,
                                        focusedContainerColor = lightOnPrimary,
                                        focusedContentColor = if (!consentScreenViewModel.enableVideo.value) chillie else lightOnPrimaryContainer,
                                        disabledContainerColor = customButtonDisabledBackground,
                                        disabledContentColor = lightOnPrimary.copy(alpha = 0.5f)
                                    )
                                ) {
                                    // When video is off, the icon switches to VideocamOff, and the
                                    // content colour above switches to chillie.
                                    Icon(
                                        imageVector = if (!consentScreenViewModel.enableVideo.value) {
                                            Icons.Rounded.VideocamOff
                                        } else {
                                            Icons.Rounded.Videocam
                                        },
                                        contentDescription = "camera_button",
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // 20dp gap between the preview frame and the tips column.
            Spacer(modifier = Modifier.width(20.dp))
            // Picks the tip list from availability, scheduling and view type. With BOTH_SOURCE,
            // the website tips appear only for a scheduled meeting in CREATE mode; every other
            // combination gets the summary tips. NO_SOURCE and ONLY_MIC use one fixed array each,
            // whatever the branch. ONLY_CAM uses a separate array for a scheduled meeting in
            // CREATE mode and a shared one otherwise.
            val tips = when (micCamAvailability) {
                MicCamAvailability.BOTH_SOURCE -> {
                    if (consentScreenViewModel.isScheduledMeeting.value) {
                        if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) {
                            stringArrayResource(R.array.meeting_consent_website_tip)
                        } else {
                            stringArrayResource(R.array.meeting_consent_summary_tip)
                        }
                    } else {
                        stringArrayResource(R.array.meeting_consent_summary_tip)
                    }
                }

                MicCamAvailability.NO_SOURCE -> {
                    if (consentScreenViewModel.isScheduledMeeting.value) {
                        if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) {
                            stringArrayResource(2130903044)
                        } else {
                            stringArrayResource(2130903044)
                        }
                    } else {
                        stringArrayResource(2130903044)
                    }
                }

                MicCamAvailability.ONLY_MIC -> {
                    if (consentScreenViewModel.isScheduledMeeting.value) {
                        if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) {
                            stringArrayResource(2130903045)
                        } else {
                            stringArrayResource(2130903045)
                        }
                    } else {
                        stringArrayResource(2130903045)
                    }
                }

                MicCamAvailability.ONLY_CAM -> {
                    if (consentScreenViewModel.isScheduledMeeting.value) {
                        if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) {
                            stringArrayResource(2130903051)
                        } else {
                            stringArrayResource(2130903049)
                        }
                    } else {
                        stringArrayResource(2130903049)
                    }
                }
            }
            // Right-hand column holding the tip panel, with the action area at its bottom. It is
            // centered horizontally, with 10dp of padding at the top and 20dp at the bottom.
            Column(
                modifier = Modifier.padding(top = 10.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The panel's backdrop has alpha 0.4 when brand data has an id and alpha 0
                // otherwise, so the backdrop is visible only for branded meetings.
                Column(
                    modifier = Modifier
                        .background(
                            lightOnPrimaryContainer.copy(
                                alpha = if (consentScreenViewModel.brandData.value?.id != null) 0.4f else 0.0f
                            ),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(10.dp)
                ) {
                    // CREATE shows the start heading. Every other view type shows the join
                    // heading.
                    val text = if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) {
                        stringResource(id = R.string.preview_and_start_meeting)
                    } else {
                        stringResource(id = R.string.preview_and_join_meeting)
                    }
                    // The heading fills the panel width, so the shimmering placeholder spans the
                    // full row while loading.
                    Text(
                        text = text,
                        modifier = placeholder(
                            Modifier.fillMaxWidth(),
                            consentScreenViewModel.isLoading.value,
                            Color.Gray,
                            RoundedCornerShape(4.dp),
                            PlaceholderHighlight.shimmer(Color.White)
                        ),
                        color = lightOnPrimary,
                        textAlign = TextAlign.Center,
                        style = headLine1
                    )
                    Spacer(modifier = Modifier.height(30.dp))

                    // Tips are numbered from one, so the tip at index 0 is labelled "1". Each row
                    // is followed by a 20dp spacer, including the last one.
                    tips.forEachIndexed { tipIndex, tip ->
                        Row(
                            modifier = placeholder(
                                Modifier,
                                consentScreenViewModel.isLoading.value,
                                Color.Gray,
                                RoundedCornerShape(4.dp),
                                PlaceholderHighlight.shimmer(Color.White)
                            ),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // 20dp number badge on a dark backdrop at alpha 0.8, with the digit
                            // centered in white.
                            Box(
                                modifier = Modifier
                                    .size(20.dp)
                                    .background(
                                        darkOnSurfaceVariant.copy(alpha = 0.8f),
                                        RoundedCornerShape(4.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = (tipIndex + 1).toString(),
                                    color = Color.White,
                                    style = callOut1.copy(fontSize = 15.sp)
                                )
                            }
                            Spacer(modifier = Modifier.width(20.dp))
                            Text(
                                text = tip,
                                color = lightOnPrimary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
                // As the only weighted child of the column, it takes all the remaining height and
                // pushes the action area to the bottom.
                Spacer(modifier = Modifier.weight(2f))
                // While joining is enabled, the start or join action is shown. Otherwise a dimmed
                // connecting or joining message is shown.
                if (consentScreenViewModel.isConsentJoinButtonEnabled.value) {
                    val meetingViewType = consentScreenViewModel.meetingViewType
                    // In CREATE mode, only BOTH_SOURCE gets the actual button. NO_SOURCE, ONLY_MIC
                    // and ONLY_CAM each show a label dimmed to alpha 0.4 that has no click
                    // handler.
                    if (meetingViewType == MeetingViewType.CREATE) {
                        if (micCamAvailability == MicCamAvailability.NO_SOURCE) {
                            // The label's backdrop uses the same rule as the tip panel: alpha 0.4
                            // when branded, fully transparent otherwise.
                            Text(
                                text = stringResource(id = R.string.start_meeting),
                                modifier = Modifier
                                    .alpha(0.4f)
                                    .padding(5.dp)
                                    .background(
                                        lightOnPrimaryContainer.copy(
                                            alpha = if (consentScreenViewModel.brandData.value?.id != null) 0.4f else 0.0f
                                        ),
                                        RoundedCornerShape(4.dp)
                                    ),
                                color = lightOnPrimary,
                                style = callOut1
                            )
                        } else if (micCamAvailability == MicCamAvailability.ONLY_MIC) {
                            Text(
                                text = stringResource(id = R.string.start_meeting_with_audio),
                                modifier = Modifier
                                    .alpha(0.4f)
                                    .padding(5.dp)
                                    .background(
                                        lightOnPrimaryContainer.copy(
                                            alpha = if (consentScreenViewModel.brandData.value?.id != null) 0.4f else 0.0f
                                        ),
                                        RoundedCornerShape(4.dp)
                                    ),
                                color = lightOnPrimary,
                                style = callOut1
                            )
                        } else if (micCamAvailability == MicCamAvailability.ONLY_CAM) {
                            Text(
                                text = stringResource(id = R.string.start_meeting_with_video),
                                modifier = Modifier
                                    .alpha(0.4f)
                                    .padding(5.dp)
                                    .background(
                                        lightOnPrimaryContainer.copy(
                                            alpha = if (consentScreenViewModel.brandData.value?.id != null) 0.4f else 0.0f
                                        ),
                                        RoundedCornerShape(4.dp)
                                    ),
                                color = lightOnPrimary,
                                style = callOut1
                            )
                        } else {
                            // The placeholder covers the button while isLoading is true. The
                            // button's enabled state comes from the same flag that chose this
                            // branch. Colours come from the brand theme when one is set, and fall
                            // back to the stock palette when it is null.
                            JoinLeaveButton(
                                placeholder(
                                    Modifier,
                                    consentScreenViewModel.isLoading.value,
                                    Color.Gray,
                                    RoundedCornerShape(4.dp),
                                    PlaceholderHighlight.shimmer(Color.White)
                                ),
                                consentScreenViewModel.isConsentJoinButtonEnabled.value,
                                false,
                                FocusableButtonColors(
                                    defaultBackgroundColor = when (consentScreenViewModel.brandData.value?.theme) {
                                        // An unbranded button rests on a faint backdrop at 12%
                                        // alpha. A branded button uses the container colour at 40%
                                        // alpha.
                                        null -> {
                                            lightOnPrimary.copy(alpha = 0.12f)
                                        }

                                        else -> lightOnPrimaryContainer.copy(alpha = 0.4f)
                                    },
                                    defaultContentColor = lightOnPrimary,
                                    onFocusBackgroundColor = when (consentScreenViewModel.brandData.value?.theme) {
                                        // hexToColor falls back to the stock yellow when the theme
                                        // is not a readable hex color.
                                        null -> belrobexYellow
                                        else -> hexToColor(consentScreenViewModel.brandData.value!!.theme)
                                    },
                                    onFocusContentColor = when (consentScreenViewModel.brandData.value?.theme) {
                                        // Focused text uses the stock content colour without a
                                        // theme and white with one, so it stays readable over the
                                        // theme colour.
                                        null -> buttonContentColor
                                        else -> Color.White
                                    }
                                ),
                                PaddingValues(
                                    horizontal = 27.25.dp,
                                    vertical = 7.dp
                                ),
                                null,
                                stringResource(
                                    id = if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) 2132083251 else 2132082929
                                ),
                                { _ -> },
                                {},
                                {
                                    // startMeeting runs in the composition's scope and receives
                                    // the Activity, the shared MeetingUiViewModel and the
                                    // NavController, so it can navigate or finish once it
                                    // completes.
                                    coroutineScope.launch {
                                        consentScreenViewModel.startMeeting(activity, meetingUiViewModel, navController)
                                    }
                                }
                            )
                        }
                    } else {
                        // The join path mirrors the CREATE path, with join labels. Here too, only
                        // BOTH_SOURCE gets a clickable button.
                        if (micCamAvailability == MicCamAvailability.NO_SOURCE) {
                            Text(
                                text = stringResource(id = R.string.join_meeting),
                                modifier = Modifier
                                    .alpha(0.4f)
                                    .padding(5.dp)
                                    .background(
                                        lightOnPrimaryContainer.copy(
                                            alpha = if (consentScreenViewModel.brandData.value?.id != null) 0.4f else 0.0f
                                        ),
                                        RoundedCornerShape(4.dp)
                                    ),
                                color = lightOnPrimary,
                                style = callOut1
                            )
                        } else if (micCamAvailability == MicCamAvailability.ONLY_MIC) {
                            Text(
                                text = stringResource(id = R.string.join_meeting_with_audio),
                                modifier = Modifier
                                    .alpha(0.4f)
                                    .padding(5.dp)
                                    .background(
                                        lightOnPrimaryContainer.copy(
                                            alpha = if (consentScreenViewModel.brandData.value?.id != null) 0.4f else 0.0f
                                        ),
                                        RoundedCornerShape(4.dp)
                                    ),
                                color = lightOnPrimary,
                                style = callOut1
                            )
                        } else if (micCamAvailability == MicCamAvailability.ONLY_CAM) {
                            Text(
                                text = stringResource(id = R.string.join_meeting_with_video),
                                modifier = Modifier
                                    .alpha(0.4f)
                                    .padding(5.dp)
                                    .background(
                                        lightOnPrimaryContainer.copy(
                                            alpha = if (consentScreenViewModel.brandData.value?.id != null) 0.4f else 0.0f
                                        ),
                                        RoundedCornerShape(4.dp)
                                    ),
                                color = lightOnPrimary,
                                style = callOut1
                            )
                        } else {
                            // Same placeholder, colours and padding as the start button. The only
                            // difference is that the click runs joinMeeting.
                            JoinLeaveButton(
                                placeholder(
                                    Modifier,
                                    consentScreenViewModel.isLoading.value,
                                    Color.Gray,
                                    RoundedCornerShape(4.dp),
                                    PlaceholderHighlight.shimmer(Color.White)
                                ),
                                consentScreenViewModel.isConsentJoinButtonEnabled.value,
                                false,
                                FocusableButtonColors(
                                    defaultBackgroundColor = when (consentScreenViewModel.brandData.value?.theme) {
                                        // Unbranded resting backdrop at 12% alpha, the same as on
                                        // the start button.
                                        null -> {
                                            lightOnPrimary.copy(alpha = 0.12f)
                                        }

                                        else -> {
                                            // A branded button rests on the container colour at
                                            // 40% alpha.
                                            lightOnPrimaryContainer.copy(alpha = 0.4f)
                                        }
                                    },
                                    defaultContentColor = lightOnPrimary,
                                    onFocusBackgroundColor = when (consentScreenViewModel.brandData.value?.theme) {
                                        // Without a theme, the focused backdrop is the stock
                                        // yellow.
                                        null -> {
                                            belrobexYellow
                                        }
                                        else -> {
                                            // Same hex parsing and fallback as on the create path.
                                            hexToColor(consentScreenViewModel.brandData.value!!.theme)
                                        }
                                    },
                                    onFocusContentColor = when (consentScreenViewModel.brandData.value?.theme) {
                                        // Without a theme, focused text uses the stock button
                                        // content colour.
                                        null -> {
                                            buttonContentColor
                                        }
                                        else -> {
                                            // With a theme, focused text is white over the parsed
                                            // theme colour.
                                            Color.White
                                        }
                                    }
                                ),
                                PaddingValues(
                                    horizontal = 27.25.dp,
                                    vertical = 7.dp
                                ),
                                null,
                                stringResource(
                                    id = if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) 2132083251 else 2132082929
                                ),
                                { _ -> },
                                {},
                                {
                                    // joinMeeting runs in the same scope with the same three
                                    // arguments as startMeeting, so leaving the screen cancels it
                                    // as well.
                                    coroutineScope.launch {
                                        consentScreenViewModel.joinMeeting(activity, meetingUiViewModel, navController)
                                    }
                                }
                            )
                        }
                    }
                } else {
                    // While joining is disabled, CREATE shows the connecting message, and any
                    // other view type shows the joining message, both at alpha 0.4.
                    if (consentScreenViewModel.meetingViewType == MeetingViewType.CREATE) {
                        Text(
                            text = stringResource(id = R.string.meeting_connecting),
                            modifier = Modifier.alpha(0.4f),
                            color = lightOnPrimary,
                            style = callOut1
                        )
                    } else {
                        Text(
                            text = stringResource(id = R.string.meeting_joining),
                            modifier = Modifier.alpha(0.4f),
                            color = lightOnPrimary,
                            style = callOut1
                        )
                    }
                }
            }
        }
        // The dialog reads showRationale directly, so any request callback that sets a rationale
        // opens it. Dismissing resets the rationale to NONE and clears
        // isMultiplePermissionRequestRaised.
        ShowRationaleDialog(
            permissionRationale = consentScreenViewModel.showRationale,
            dismissAction = {
                consentScreenViewModel.showRationale.value = PermissionsRationale.NONE
                consentScreenViewModel.isMultiplePermissionRequestRaised.value = false
            }
        )
    }
}

// Parses a "#RRGGBB" string into an opaque color.
private fun hexToColor(hex: String): Color {
    // The '#' is optional and the short "#RGB" form is expanded. For example, "#1A2B3C" gives
    // red 26, green 43 and blue 60.
    val digits = hex.removePrefix("#").let { if (it.length == 3) it.map { c -> "$c$c" }.joinToString("") else it }
    // The check accepts both cases, because each character is lowercased before the a–f test. For
    // example, "#abc" expands to "aabbcc", giving red 170, green 187 and blue 204. "#12" leaves
    // two digits and falls back to the stock yellow.
    if (digits.length < 6 || !digits.take(6).all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' }) return belrobexYellow
    // Every one of the first six characters was checked as a hex digit above, so each two-digit
    // pair parses to a value from 0 to 255.
    val red = digits.substring(0, 2).toInt(16)
    val green = digits.substring(2, 4).toInt(16)
    val blue = digits.substring(4, 6).toInt(16)
    // Alpha is always 255, and digits past the sixth are ignored. Input that is too short or not
    // hex gives the stock yellow.
    return Color(android.graphics.Color.argb(255, red, green, blue))
}

/** Covers modifier's content with a shimmering placeholder while visible. */
private fun placeholder(modifier: Modifier, visible: Boolean, color: Color, shape: Shape, highlight: PlaceholderHighlight) =
    modifier.placeholder(visible, color, shape, highlight)

// The bodies of ConsentScreen's compiled lambdas (PermissionsRationaleLambda, ConsentScreenThunk,
// ConsentViewModelThunk), which call them through this file's class.

/** A permission request's rationale, shown by the rationale dialog. */
fun setRationale(consentScreenViewModel: ConsentScreenViewModel, rationale: PermissionsRationale): Unit? {
    // Writes to the same state the dialog reads. The return type allows null, but the function
    // always returns Unit.
    consentScreenViewModel.showRationale.value = rationale
    return Unit
}

/**
 * Passes the rationale straight to setRationale, so camera and mic rationales share one dialog
 * state.
 */
fun setVideoRationale(consentScreenViewModel: ConsentScreenViewModel, rationale: PermissionsRationale): Unit? =
    setRationale(consentScreenViewModel, rationale)

/** The rationale dialog's dismiss. */
fun resetPermissionRationale(consentScreenViewModel: ConsentScreenViewModel): Unit? =
    setRationale(consentScreenViewModel, PermissionsRationale.NONE)

/** The mic, camera and join buttons take focus only while joining is enabled. */
fun setJoinButtonFocus(consentScreenViewModel: ConsentScreenViewModel, properties: FocusProperties): Unit? {
    // Sets canFocus from the join flag on each evaluation, the same rule the inline
    // focusProperties blocks apply.
    properties.canFocus = consentScreenViewModel.isConsentJoinButtonEnabled.value
    return Unit
}

/**
 * Delegates to setJoinButtonFocus, so the mic button's focus rule cannot drift from the join rule.
 */
fun setMicFocusProperties(consentScreenViewModel: ConsentScreenViewModel, properties: FocusProperties): Unit? =
    setJoinButtonFocus(consentScreenViewModel, properties)

/** The mic button: asks for RECORD_AUDIO again while it is revoked, else toggles the mic. */
fun onMicButtonClick(permissions: MultiplePermissionsState, consentScreenViewModel: ConsentScreenViewModel): Unit? {
    // Relies on index 0 being RECORD_AUDIO. A revoked mic permission is requested again, with any
    // rationale routed through setRationale; otherwise enableAudio is flipped.
    if (permissions.revokedPermissions.contains(permissions.permissions[0])) {
        requestForSinglePermission(permissions.permissions[0], { rationale -> setRationale(consentScreenViewModel, rationale) })
    } else {
        consentScreenViewModel.updateMicStatus(!consentScreenViewModel.enableAudio.value)
    }
    return Unit
}

/** The camera button: asks for CAMERA again while it is revoked, else toggles the camera. */
fun onCameraButtonClick(permissions: MultiplePermissionsState, consentScreenViewModel: ConsentScreenViewModel): Unit? {
    // Relies on index 1 being CAMERA. A revoked camera permission is requested again; otherwise
    // enableVideo is flipped, so true becomes false and false becomes true.
    if (permissions.revokedPermissions.contains(permissions.permissions[1])) {
        requestForSinglePermission(permissions.permissions[1], { rationale -> setRationale(consentScreenViewModel, rationale) })
    } else {
        consentScreenViewModel.updateVideoStatus(!consentScreenViewModel.enableVideo.value)
    }
    return Unit
}
