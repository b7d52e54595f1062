/*
 * Builds the recording player's overlay from player state and from state the caller holds. A Box
 * stacks the seek indication, the buffering spinner and the paused and ended badges, and the
 * control panel animates in at the bottom. The function keeps no state of its own beyond three
 * focus requesters. Hover, seek and click state live with the caller and return through the
 * callbacks. A play/pause click reports onMediaControlsButtonClick(true) before toggling, and the
 * panel's disposal reports false again, so the flag covers one showing of the panel.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FastForward
import androidx.compose.material.icons.rounded.FastRewind
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import app.player2.PlayerState
import app.player2.PlayerStatus
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.domain.entities.VideoPlayerControlsButtonState
import com.belrobex.tv.recordingplayer.presentation.ui.components.ForwardRewindIndication
import com.belrobex.tv.recordingplayer.presentation.ui.components.RecordedPlayerBufferLoader
import com.belrobex.tv.recordingplayer.presentation.ui.components.RecordedPlayerPlayPauseButtonSingletons
import com.belrobex.tv.recordingplayer.presentation.ui.components.RecordedPlayerSeekBar
import com.belrobex.tv.recordingplayer.presentation.ui.components.VideoPlayerSettingsButton
import com.belrobex.tv.recordingplayer.presentation.ui.components.getFormattedTime
import com.belrobex.tv.ui.compose.resources.Body1
import com.belrobex.tv.ui.compose.resources.CallOut1
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.LightOnPrimaryContainer

/**
 * The recording player's on-screen controls: title, seek bar with the elapsed and total time, the
 * play/pause button and the speed settings button, shown while showControls holds. The seek
 * indication and the buffering spinner are drawn whatever the controls do.
 */
@Composable
fun RecordedMeetPlaybackControls(
    recordedMeetData: Recordings,
    duration: Float,
    chatTitle: String,
    drawerState: DrawerState,
    showControls: Boolean,
    seekBarValue: Float,
    trackWidth: Float,
    seekBarValueRange: ClosedFloatingPointRange<Float>,
    currentPosition: Float,
    isMediaControlsButtonClicked: Boolean,
    playerState: PlayerState,
    isSeekInProgress: MutableState<SeekType>,
    isSeekInProgressValueChange: (SeekType) -> Unit,
    onBackPressed: () -> Unit,
    onKeyPress: () -> Unit,
    mediaControlsButtonState: VideoPlayerControlsButtonState,
    settingsButtonState: VideoPlayerControlsButtonState,
    settingsButtonClickAction: () -> Unit,
    onSeekBarValueChange: (Float) -> Unit,
    onPlayPauseClick: () -> Unit,
    onMediaControlsButtonStateChange: (VideoPlayerControlsButtonState) -> Unit,
    onSettingsButtonStateChange: (VideoPlayerControlsButtonState) -> Unit,
    selectedPlaybackSpeed: MutableState<PlayBackSpeed>,
    seekDirection: MutableState<SeekDirection>,
    onMediaControlsButtonClick: (Boolean) -> Unit,
) {
    // The requesters are remembered so they survive recomposition. This way the LaunchedEffect's
    // requestFocus targets the same requester that the button's focusRequester modifier holds.
    val playPauseFocusRequester = remember { FocusRequester() }
    val seekBarFocusRequester = remember { FocusRequester() }
    val settingsFocusRequester = remember { FocusRequester() }
    // Read once per composition. Any status other than Playing, such as Paused or Ended, shows the
    // play arrow.
    val isPlaying = playerState.playbackStatusView.value == PlayerStatus.Playing

    Box(Modifier.fillMaxSize()) {
        // Shown only when a seek is under way and a direction is set. A NONE direction hides it
        // even mid-seek. Any direction other than REWIND picks the Forward text and icon, but NONE
        // never reaches the screen.
        ForwardRewindIndication(
            visible = isSeekInProgress.value != SeekType.IDLE && seekDirection.value != SeekDirection.NONE,
            seekActionText = if (seekDirection.value == SeekDirection.REWIND) "Rewind" else "Forward",
            seekActionIcon = if (seekDirection.value == SeekDirection.REWIND) Icons.Rounded.FastRewind else Icons.Rounded.FastForward,
        )
        // The spinner shows while the player is not ready, except once status is Ended, so the end
        // of playback shows the replay badge without a spinner over it. For example, not ready
        // with Playing shows the spinner, and not ready with Ended hides it.
        RecordedPlayerBufferLoader(!playerState.isReadyView.value && playerState.playbackStatusView.value != PlayerStatus.Ended)
        // A paused recording shows the round play icon, an ended one the replay icon.
        val status = playerState.playbackStatusView.value
        // Status holds a single value, so the paused and ended badges never show together. In
        // Playing, or in any other status, neither badge is shown.
        AnimatedVisibility(status == PlayerStatus.Paused, content = RecordedPlayerPlayPauseButtonSingletons.`lambda$1434395143`)
        AnimatedVisibility(status == PlayerStatus.Ended, content = RecordedPlayerPlayPauseButtonSingletons.`lambda$_237875654`)

        // Hiding the panel removes its content from composition, so the Unit-keyed LaunchedEffect
        // and DisposableEffect below run once for each appearance. The click flag is read at the
        // moment the panel appears.
        AnimatedVisibility(showControls, Modifier.align(Alignment.BottomCenter)) {
            // Focus lands on play/pause when the controls appear, unless the button was just used;
            // the use ends when the controls hide.
            LaunchedEffect(Unit) {
                if (!isMediaControlsButtonClicked) playPauseFocusRequester.requestFocus()
            }
            DisposableEffect(Unit) { onDispose { onMediaControlsButtonClick(false) } }
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
                    .padding(horizontal = 48.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A blank recording title, including one of only whitespace, falls back to
                // chatTitle.
                Text(recordedMeetData.title.ifBlank { chatTitle }, color = LightOnPrimary, style = CallOut1)
                // The seek bar is always enabled and its focus-change callback does nothing.
                // Clicking it toggles play/pause exactly as the button does, and Back and other
                // keys go to the same callbacks the other controls use.
                RecordedPlayerSeekBar(
                    trackWidth = trackWidth,
                    seekbarValue = seekBarValue,
                    bufferedValue = playerState.positionView.value.bufferedPosition.toFloat(),
                    enabled = true,
                    playerState = playerState,
                    drawerState = drawerState,
                    seekBarFocusRequester = seekBarFocusRequester,
                    seekBarValueRange = seekBarValueRange,
                    onKeyPress = onKeyPress,
                    onBackPressed = onBackPressed,
                    onClickSeekBar = onPlayPauseClick,
                    onSeekBarValueChange = onSeekBarValueChange,
                    onSeekBarFocusChange = {},
                    isSeekInProgressValueChange = isSeekInProgressValueChange,
                    isSeekInProgress = isSeekInProgress,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The highlight follows mediaControlsButtonState from the caller, not this
                    // box's own focus. It changes only after the caller stores what onFocusChanged
                    // reports and passes it back.
                    val focused = mediaControlsButtonState == VideoPlayerControlsButtonState.HOVERED
                    Box(
                        Modifier
                            .size(40.dp)
                            .focusRequester(playPauseFocusRequester)
                            .onFocusChanged {
                                // Gaining focus reports HOVERED and losing it reports NORMAL, so
                                // the caller's state mirrors the button's focus.
                                onMediaControlsButtonStateChange(
                                    if (it.isFocused) VideoPlayerControlsButtonState.HOVERED
                                    else VideoPlayerControlsButtonState.NORMAL
                                )
                            }
                            .onKeyEvent {
                                // Back closes the drawer or hides the controls, as on the seek bar and the settings button.
                                val back = it.key == Key.Back && it.type == KeyEventType.KeyDown
                                // Only a Back key-down is consumed. Key-up and every other key
                                // return false, so D-pad and Enter still reach focus navigation
                                // and the clickable.
                                if (back) onBackPressed()
                                back
                            }
                            .clickable {
                                // The click flag is set before the toggle, so the caller already
                                // knows the button was used when it handles play/pause.
                                onMediaControlsButtonClick(true)
                                onPlayPauseClick()
                            }
                            .focusable()
                            .background(if (focused) LightOnPrimary else Color.Transparent, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The icon and its description follow isPlaying: pause while playing,
                        // otherwise the play arrow. The tint switches to the container color when
                        // the button is highlighted.
                        Icon(
                            if (isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                            if (isPlaying) "pause_icon" else "play_arrow_icon",
                            Modifier.size(24.dp),
                            tint = if (focused) LightOnPrimaryContainer else LightOnPrimary,
                        )
                    }
                    // The label shows currentPosition and duration as given, and weight 1f lets it
                    // take the row's free space, pushing the settings button to the end.
                    Text(
                        "${getFormattedTime(currentPosition)} / ${getFormattedTime(duration)}",
                        Modifier.padding(start = 16.dp).weight(1f),
                        color = LightOnPrimary,
                        style = Body1,
                    )
                    // onInfoButtonStateChange is wired to onMediaControlsButtonStateChange, so any
                    // state the settings button reports under that name updates the play/pause
                    // button's state.
                    VideoPlayerSettingsButton(
                        modifier = Modifier,
                        settingsButtonFocusRequester = settingsFocusRequester,
                        drawerState = drawerState,
                        onBackPressed = onBackPressed,
                        onKeyPress = onKeyPress,
                        settingsButtonClickAction = settingsButtonClickAction,
                        videoPlayerSettingsButtonState = settingsButtonState,
                        onInfoButtonStateChange = onMediaControlsButtonStateChange,
                        onSettingsButtonStateChange = onSettingsButtonStateChange,
                        selectedPlaybackSpeed = selectedPlaybackSpeed,
                    )
                    // Adds 8 dp after the settings button, on top of the panel's 48 dp horizontal
                    // padding.
                    Spacer(Modifier.size(8.dp))
                }
            }
        }
    }
}
