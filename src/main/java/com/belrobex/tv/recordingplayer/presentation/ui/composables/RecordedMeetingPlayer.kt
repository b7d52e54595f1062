/*
 * Plays a recorded meeting full screen inside a modal drawer whose side panel holds playback-speed
 * settings. RecordedMeetingPlayerDrawer asks the view model for stream URLs and socket details.
 * Once a URL and recording SID exist, it builds a URI with getJoinUri and hands it, with request
 * headers, to VideoPlayer. Remembered states for control visibility, the loader, the seek bar and
 * speed are driven by LaunchedEffect blocks keyed on player status, readiness, video size, network
 * and drawer state. RecordedMeetPlaybackControls reports seeks, play/pause and drawer requests
 * back through lambdas that write those states or call the player.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DrawerState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.MeetingType
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.meetings.ui.compose.components.LoaderState
import com.belrobex.tv.recordingplayer.domain.entities.VideoPlayerControlsButtonState
import com.belrobex.tv.recordingplayer.presentation.ui.components.SettingsItemPlaybackDrawerBody
import com.belrobex.tv.recordingplayer.presentation.viewmodels.RecordingPlayerViewModel
import com.belrobex.tv.ui.component.SpeakingAnimation
import com.belrobex.tv.ui.component.TvModalDrawer
import com.belrobex.tv.ui.compose.resources.BgWhite
import com.belrobex.tv.ui.compose.resources.DarkSurface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.player2.ContentInfoSource
import app.player2.PlayerStatus
import app.player2.PlayerState
import app.player2.VideoPlayer

@Composable
fun RecordedMeetingPlayerDrawer(
    recordingPlayerViewModel: RecordingPlayerViewModel,
    recordedMeetData: Recordings,
    baseUrl: String
) {
    val zAuthenticatorApi: ZAuthenticatorApi =
        remember { CommonComponentProvider.commonComponent.getZAuthenticatorApi() }
    // A safe cast, so activity is null when the context is not an Activity, and then the back
    // paths below cannot finish the screen.
    val activity = LocalContext.current as? Activity
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val context = LocalContext.current
    // Created once per composition lifetime; its playbackStatusView, positionView, videoSizeView
    // and isReadyView values are the keys most effects below react to.
    val playerState = remember { PlayerState(context) }
    val mediaControlsOSDButtonIdleState = remember { mutableStateOf(VideoPlayerControlsButtonState.NORMAL) }
    val drawerButtonOSDButtonIdleState = remember { mutableStateOf(VideoPlayerControlsButtonState.NORMAL) }
    // The enum selected in the settings drawer; currentSpeed holds the matching float that is
    // passed to the player.
    val playbackSpeed = remember { mutableStateOf(PlayBackSpeed.Step10) }
    val currentSpeed = remember { mutableStateOf(1.0f) }
    val isMediaControlsButtonClicked = remember { mutableStateOf(false) }
    val showControls = remember { mutableStateOf(false) }
    // Starts true so the loader covers the screen until the first video frame arrives, or until an
    // audio recording becomes ready.
    val showVideoLoader = remember { mutableStateOf(true) }
    // Attached to the header only while controls are hidden, so that remote key presses reach its
    // onKeyEvent handler.
    val modalDrawerFocusRequester = remember { FocusRequester() }

    // Speed-Seek/DoubleTap Section
    val seekInProgress = remember { mutableStateOf(SeekType.IDLE) }
    // Seeded from the player's position at first composition; afterwards the position effect keeps
    // it in step, and user seeks write it directly.
    val seekBarValue = remember { mutableStateOf(playerState.positionView.value.currentPosition.toFloat()) }
    val seekDirection = remember { mutableStateOf(SeekDirection.NONE) }

    // Shows the controls first, which also restarts the auto-hide timer. Any status other than
    // Playing, such as Paused, Ended or Stopped, leads to play().
    val onPlayPauseClick = {
        showControls.value = true
        if (playerState.playbackStatusView.value == PlayerStatus.Playing) {
            playerState.player.pausePlayback()
        } else {
            playerState.player.play()
        }
    }

    // back hides the controls, or closes the player when they are already hidden
    BackHandler(true) {
        // showControls is cleared after this check in every case, so the first back press only
        // hides the controls and a second one finishes the activity.
        if (!showControls.value && activity != null) {
            activity.finish()
        }
        showControls.value = false
    }

    // Keyed on Unit, so it runs once. The two fetches run concurrently on the IO dispatcher in the
    // composable's scope, and either may finish first.
    LaunchedEffect(Unit) {
        showVideoLoader.value = true
        scope.launch(Dispatchers.IO) {
            recordingPlayerViewModel.fetchRecordingUrls(recordedMeetData)
        }
        scope.launch(Dispatchers.IO) {
            recordingPlayerViewModel.fetchWssDetails(recordedMeetData)
        }
    }

    // Reclaims focus each time the drawer closes while controls are hidden, so keys go to the
    // header handler again. requestFocus depends on the requester modifier, which is attached only
    // in that same state.
    LaunchedEffect(drawerState.isClosed, showControls.value) {
        if (drawerState.isClosed && !showControls.value) {
            modalDrawerFocusRequester.requestFocus()
        }
    }

    // show on screen controls
    LaunchedEffect(playerState.playbackStatusView.value) {
        // Paused and Ended show controls only once the player is ready, while Stopped shows them
        // regardless of readiness.
        if (listOf(PlayerStatus.Paused, PlayerStatus.Ended).contains(playerState.playbackStatusView.value)
            && playerState.isReadyView.value
        ) {
            showControls.value = true
        } else if (playerState.playbackStatusView.value == PlayerStatus.Stopped) {
            showControls.value = true
        }
    }

    // hide video loader once video frames arrive, or for audio recordings
    LaunchedEffect(playerState.videoSizeView.value, playerState.isReadyView.value) {
        // A video hides the loader once a frame with a positive width arrives. An audio recording
        // has no frames, so it hides the loader once it is not buffering. This check runs only
        // when videoSize or readiness changes, including the first composition.
        if (playerState.videoSizeView.value.width > 0) {
            showVideoLoader.value = false
        } else if (playerState.isReadyView.value && recordedMeetData.type == MeetingType.AUDIO) {
            showVideoLoader.value = false
        }
    }

    // Only a true value acts here; switching back to false does not resume playback.
    LaunchedEffect(recordingPlayerViewModel.pausePlayer.value) {
        if (recordingPlayerViewModel.pausePlayer.value) {
            playerState.player.pausePlayback()
        }
    }

    // handle network hiccups
    LaunchedEffect(recordingPlayerViewModel.isNetworkConnected.value) {
        // This also runs on first composition, so a connected start seeks to whatever
        // lastSeekBarValue holds. Worked case: offline at seek bar 42000 saves 42000f; on
        // reconnect the player resets to its default position and then seeks to 42000 ms.
        if (recordingPlayerViewModel.isNetworkConnected.value) {
            playerState.player.seekToDefaultPosition()
            playerState.player.seekTo(recordingPlayerViewModel.lastSeekBarValue.value.toLong())
        } else {
            recordingPlayerViewModel.lastSeekBarValue.value = seekBarValue.value
        }
    }

    //handle auto hide controls
    LaunchedEffect(drawerState.isClosed, showVideoLoader.value, seekInProgress.value, playerState.playbackStatusView.value, showControls.value) {
        // Any key change cancels and relaunches this effect, so showing the controls, ending a
        // hold-seek or resuming playback each restart the six-second countdown. Pausing, opening
        // the drawer or holding a seek cancels it before it hides anything.
        if (drawerState.isClosed && !showVideoLoader.value && seekInProgress.value != SeekType.HOLD
            && !listOf(PlayerStatus.Paused, PlayerStatus.Ended, PlayerStatus.Stopped)
                .contains(playerState.playbackStatusView.value)
        ) {
            delay(6000)
            showControls.value = false
        }
    }

    // Every position update from the player overwrites the seek bar, so a user seek shows at once
    // and is then replaced by the reported position.
    LaunchedEffect(playerState.positionView.value.currentPosition) {
        seekBarValue.value = playerState.positionView.value.currentPosition.toFloat()
    }

    // The whole drawer is laid out right-to-left, and the header content switches back to
    // left-to-right just below so that the player and controls are not mirrored.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        TvModalDrawer(
            drawerState,
            header = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // While controls are hidden, the box takes focus. A key-down other than Back
                    // shows the controls and consumes the event, and key-up events pass through
                    // unhandled. Once controls are shown, the box is focusable without the
                    // requester, so the controls handle keys.
                    val focusModifier = if (!showControls.value) {
                        Modifier
                            .focusRequester(modalDrawerFocusRequester)
                            .focusable(true)
                            .onKeyEvent { keyEvent ->
                                when {
                                    keyEvent.type != KeyEventType.KeyDown -> false
                                    keyEvent.key == Key.Back -> {
                                        activity?.finish()
                                        true
                                    }
                                    else -> {
                                        showControls.value = true
                                        true
                                    }
                                }
                            }
                    } else {
                        Modifier.focusable()
                    }
                    BoxWithConstraints(modifier = Modifier.background(BgWhite).then(focusModifier)) {
                        // The player is composed only after a URL and a SID have arrived;
                        // primaryUrl is preferred when both are set.
                        if ((recordingPlayerViewModel.primaryUrl.value.isNotEmpty()
                                    || recordingPlayerViewModel.secondaryUrl.value.isNotEmpty())
                            && recordingPlayerViewModel.recordingSID.value.isNotEmpty()
                        ) {
                            // Keyed on the URLs and SID, so VideoPlayer receives the same Uri
                            // across recompositions until one of them changes.
                            val joinUri = remember(
                                recordedMeetData,
                                recordingPlayerViewModel.primaryUrl.value,
                                recordingPlayerViewModel.secondaryUrl.value,
                                recordingPlayerViewModel.recordingSID.value
                            ) {
                                getJoinUri(
                                    recordingPlayerViewModel.primaryUrl.value,
                                    recordingPlayerViewModel.secondaryUrl.value,
                                    recordingPlayerViewModel.recordingSID.value
                                )
                            }
                            // The headers combine baseUrl with wssDetail fields read at each
                            // recomposition; wssDetail is fetched separately and may arrive after
                            // the URLs.
                            VideoPlayer(
                                playerState,
                                joinUri,
                                Modifier.fillMaxSize(),
                                2,
                                mapOf(
                                    "Origin" to baseUrl,
                                    "x-pbtoken" to recordingPlayerViewModel.wssDetail.value.pbtoken.toString(),
                                    "x-vodkey" to recordingPlayerViewModel.wssDetail.value.vodkey.toString(),
                                    "x-confkey" to recordingPlayerViewModel.wssDetail.value.rtcp_session_id.toString(),
                                    "Origin" to baseUrl
                                ),
                                false,
                                ContentInfoSource.Fit
                            )
                        }
                        // Shown only for video and only while online, so the network overlay below
                        // replaces it when the connection drops.
                        LoaderState(
                            isVisible = showVideoLoader.value && recordedMeetData.type == MeetingType.VIDEO
                                    && recordingPlayerViewModel.isNetworkConnected.value,
                            text = stringResource(2132082975),
                            color = Color.Transparent
                        )
                        if (!showVideoLoader.value && recordedMeetData.type == MeetingType.AUDIO) {
                            Box(
                                modifier = Modifier.align(Alignment.Center),
                                contentAlignment = Alignment.Center
                            ) {
                                val status = playerState.playbackStatusView
                                // && binds tighter than ||, so the waves show while Playing, or
                                // while ready and neither Stopped nor Paused; for example, Ended
                                // while ready still animates.
                                if (status.value != PlayerStatus.Stopped && playerState.isReadyView.value
                                    && status.value != PlayerStatus.Paused
                                    || status.value == PlayerStatus.Playing
                                ) {
                                    WavesAnimation(DarkSurface)
                                    SpeakingAnimation(100.dp)
                                } else {
                                    Image(
                                        painter = painterResource(2131230883),
                                        contentDescription = "audio_recorded_meeting_bg"
                                    )
                                }
                            }
                        }
                        // The controls appear only after the loader is gone; the seek range runs
                        // from 0 to the current duration, read from positionView at each
                        // recomposition.
                        if (!showVideoLoader.value) {
                            val progress = playerState.positionView
                            RecordedMeetPlaybackControls(
                                recordedMeetData,
                                progress.value.duration.toFloat(),
                                "#dummy_chat_title",
                                drawerState,
                                showControls.value,
                                seekBarValue.value,
                                0.5F,
                                0f..progress.value.duration.toFloat(),
                                progress.value.currentPosition.toFloat(),
                                isMediaControlsButtonClicked.value,
                                playerState,
                                seekInProgress,
                                { seekInProgress.value = it },
                                { closeDrawerOrHide(drawerState, scope, showControls) },
                                {},
                                mediaControlsOSDButtonIdleState.value,
                                drawerButtonOSDButtonIdleState.value,
                                { scope.launch { drawerState.open() } },
                                { position: Float ->
                                    if (seekBarValue.value > position) {
                                        // The direction comes from comparing the new position with
                                        // the previous seek bar value: 30000 to 20000 is REWIND,
                                        // and an equal value counts as FORWARD.
                                        seekDirection.value = SeekDirection.REWIND
                                    } else {
                                        seekDirection.value = SeekDirection.FORWARD
                                    }
                                    seekBarValue.value = position
                                    playerState.player.seekTo(position.toLong())
                                },
                                onPlayPauseClick,
                                { mediaControlsOSDButtonIdleState.value = it },
                                { drawerButtonOSDButtonIdleState.value = it },
                                playbackSpeed,
                                seekDirection,
                                { isMediaControlsButtonClicked.value = it }
                            )
                        }
                        // Composed last in the box, so it draws over the player and controls while
                        // offline.
                        LoaderState(
                            isVisible = !recordingPlayerViewModel.isNetworkConnected.value,
                            text = "Waiting for network",
                            color = Color.Black.copy(alpha = 0.4f)
                        )
                    }
                }
            },
            drawerContent = {
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    SettingsItemPlaybackDrawerBody(
                        playbackSpeed.value,
                        {
                            playbackSpeed.value = it
                            // An exhaustive when, so each new PlayBackSpeed entry needs a float
                            // here.
                            currentSpeed.value = when (it) {
                                PlayBackSpeed.Step05 -> 0.5F
                                PlayBackSpeed.Step20 -> 2.0F
                                PlayBackSpeed.Step10 -> 1.0F
                                PlayBackSpeed.Step15 -> 1.5F
                            }
                            // Applied to the player at once, without waiting for the drawer to
                            // close.
                            playerState.player.setPlaybackSpeed(currentSpeed.value)
                        },
                        { scope.launch { drawerState.close() } },
                        drawerState,
                        showControls
                    )
                }
            }
        )
    }
}

private fun getJoinUri(
    primaryUrl: String,
    secondaryUrl: String,
    recordingSid: String): Uri {
    // trimEnd removes every trailing slash, so appending "/rtcmaster" never produces a doubled
    // slash.
    val urlString = (if (primaryUrl.isEmpty()) secondaryUrl else primaryUrl).trimEnd('/')

    // A value with neither an http nor an https prefix is given https.
    val uri = if (!urlString.startsWith("https://") && !urlString.startsWith("http://")) {
        "https://$urlString"
    } else {
        urlString
    }
    return Uri.parse(uri + "/rtcmaster?sid=" + recordingSid)
}

/**
 * Three animatables each grow from 0 to 1 over 2000 ms and restart, with starts staggered by 1000
 * ms. Each value scales a filled circle that fades as it grows. For example, scale 0.5 draws
 * radius 306*(0.5*4+1)=918 px at alpha 0.5, and radius ranges from 306 to 1530 px.
 */
@Composable
fun WavesAnimation(presenterBg: Color) {
    // Initialize the animation
    val scaleAnimations = listOf(
        remember { Animatable(0f) },
        remember { Animatable(0f) },
        remember { Animatable(0f) }
    )
    val animationSpec = infiniteRepeatable<Float>(
        animation = tween(
            durationMillis = 2000,
            easing = LinearEasing
        ),
        repeatMode = RepeatMode.Restart
    )

    // Launch the animation when the composition first runs
    scaleAnimations.forEachIndexed { index, animatable ->
        LaunchedEffect(animatable) {
            // The index staggers the starts at 0, 1000 and 2000 ms, so the rings begin expanding
            // one after another.
            delay(index * 1000L)
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = animationSpec
            )
        }
    }

    // Draw the animations
    val scales = scaleAnimations.map { it.value }
    Box(contentAlignment = Alignment.Center) {
        for (scale in scales) {
            // Every canvas fills the same box and is centred, so the circles are concentric and
            // later ones draw over earlier ones.
            Canvas(modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = 1 - scale }) {
                drawCircle(
                    color = presenterBg,
                    radius = 306 * (scale * 4 + 1)
                )
            }
        }
    }
}

/**
 * Dismissal works in two steps: an open drawer is closed first, and only a later call with the
 * drawer closed hides the controls.
 */
fun closeDrawerOrHide(drawerState: DrawerState, scope: CoroutineScope, showControls: MutableState<Boolean>) {
    if (drawerState.isOpen) {
        scope.launch { drawerState.close() }
    } else {
        showControls.value = false
    }
}
