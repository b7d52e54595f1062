/*
 * Draws a 40dp round settings button for a TV video player, with its look driven by a
 * VideoPlayerControlsButtonState and its icon by the selected playback speed. The button keeps no
 * state of its own. Focus changes go through onSettingsFocusChanged, which reports new states for
 * both the info and settings buttons through callbacks. The caller is expected to feed those
 * states back in as videoPlayerSettingsButtonState. Key presses are split so that back or B runs
 * onBackPressed and stops there, while any other key-down only runs onKeyPress.
 */
package com.belrobex.tv.recordingplayer.presentation.ui.components

import android.view.KeyEvent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon

import com.belrobex.tv.R
import com.belrobex.tv.recordingplayer.domain.entities.VideoPlayerControlsButtonState
import com.belrobex.tv.recordingplayer.presentation.ui.composables.PlayBackSpeed
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.LightOnPrimaryContainer

/**
 * The composable only renders the state it is given. If the state callbacks are not wired back
 * into videoPlayerSettingsButtonState, focus and clicks cause no visual change.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun VideoPlayerSettingsButton(
    modifier: Modifier,
    settingsButtonFocusRequester: FocusRequester,
    drawerState: DrawerState,
    onBackPressed: () -> Unit,
    onKeyPress: () -> Unit,
    settingsButtonClickAction: () -> Unit,
    videoPlayerSettingsButtonState: VideoPlayerControlsButtonState,
    onInfoButtonStateChange: (VideoPlayerControlsButtonState) -> Unit,
    onSettingsButtonStateChange: (VideoPlayerControlsButtonState) -> Unit,
    selectedPlaybackSpeed: MutableState<PlayBackSpeed>,
) {
    // First painter is used for NORMAL/HOVERABLE, second for HOVERED/SELECTED
    val (icon, focusedIcon) = when (selectedPlaybackSpeed.value) {
        // Each speed picks a plain and a focused drawable; for example, Step15 gives
        // ic_settings_t_15 and ic_settings_t_15_focused. The when has no else branch, so any new
        // PlayBackSpeed value needs its own branch here. Reading selectedPlaybackSpeed.value
        // during composition makes the icon recompose when the speed changes.
        PlayBackSpeed.Step05 -> painterResource(R.drawable.ic_settings_t_05) to painterResource(R.drawable.ic_settings_t_05_focused)
        PlayBackSpeed.Step10 -> painterResource(R.drawable.ic_settings_t_1) to painterResource(R.drawable.ic_settings_t_1_focused)
        PlayBackSpeed.Step15 -> painterResource(R.drawable.ic_settings_t_15) to painterResource(R.drawable.ic_settings_t_15_focused)
        PlayBackSpeed.Step20 -> painterResource(R.drawable.ic_settings_t_2) to painterResource(R.drawable.ic_settings_t_2_focused)
    }

    // While the drawer is open the button only takes its size: it cannot take focus, clicks or
    // keys. The caller's modifier is appended after the internal chain either way.
    Box(
        modifier = (
                if (drawerState.isClosed) Modifier
                    .size(40.dp)
                    .onKeyEvent { event ->
                        // The B key is handled like the back key
                        if (
                            event.nativeKeyEvent.action == KeyEvent.ACTION_DOWN &&
                            (event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK || event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_B)
                        ) {
                            // Returning true consumes the key, so parents do not also handle it as
                            // a back press.
                            onBackPressed()
                            true
                        } else {
                            // Only the down action counts, so one physical press calls onKeyPress
                            // once rather than again on key-up.
                            if (event.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                                onKeyPress()
                            }
                            // Returning false leaves the event unconsumed, so D-pad moves and
                            // other keys still reach focus navigation and parent handlers.
                            false
                        }
                    }
                    .focusRequester(settingsButtonFocusRequester)
                    .onFocusChanged { focusState ->
                        onSettingsFocusChanged(drawerState, onInfoButtonStateChange, onSettingsButtonStateChange, focusState)
                    }
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        enabled = drawerState.isClosed,
                        onClick = {
                            onSettingsButtonStateChange(VideoPlayerControlsButtonState.SELECTED)
                            settingsButtonClickAction()
                        },
                    )
                    .focusable()
                else Modifier
                    .size(40.dp)
                )
            .then(modifier)
    ) {
        // The state sets both the circle fill and which painter and tint the icon uses. Fill goes
        // from transparent, to a faint 8% white, to solid.
        when (videoPlayerSettingsButtonState) {
            // Resting look with no fill and the plain speed icon.
            VideoPlayerControlsButtonState.NORMAL -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            shape = CircleShape,
                            color = Color.Transparent
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = icon,
                        contentDescription = "settings_icon",
                        tint = LightOnPrimary,
                        modifier = Modifier
                            .size(24.dp)
                    )
                }
            }

            // Faint fill with the plain icon. onSettingsFocusChanged gives this state to the info
            // button while the settings button has focus.
            VideoPlayerControlsButtonState.HOVERABLE -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            shape = CircleShape,
                            color = LightOnPrimary.copy(alpha = 0.08f)
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = icon,
                        contentDescription = "settings_icon",
                        tint = LightOnPrimary,
                        modifier = Modifier
                            .size(24.dp)
                    )
                }
            }

            // Full fill with the focused icon tinted LightOnPrimaryContainer, so the icon
            // contrasts with the solid LightOnPrimary circle.
            VideoPlayerControlsButtonState.HOVERED -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            shape = CircleShape,
                            color = LightOnPrimary
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = focusedIcon,
                        contentDescription = "settings_icon",
                        tint = LightOnPrimaryContainer,
                        modifier = Modifier
                            .size(24.dp)
                    )
                }
            }

            // Same faint fill as HOVERABLE but with the focused icon. The click handler sets this
            // state just before running settingsButtonClickAction.
            VideoPlayerControlsButtonState.SELECTED -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            shape = CircleShape,
                            color = LightOnPrimary.copy(alpha = 0.08f)
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = focusedIcon,
                        contentDescription = "settings_icon",
                        tint = LightOnPrimary,
                        modifier = Modifier
                            .size(24.dp)
                    )
                }
            }
        }
    }
}

/**
 * Maps a focus change on the settings button to state updates for both control buttons. Both
 * callbacks always get the same kind of update, so info and settings never get out of step here.
 */
internal fun onSettingsFocusChanged(
    drawerState: DrawerState,
    onInfoButtonStateChange: (VideoPlayerControlsButtonState) -> Unit,
    onSettingsButtonStateChange: (VideoPlayerControlsButtonState) -> Unit,
    focusState: FocusState,
) {
    // Focus gained with the drawer closed gives info HOVERABLE and settings HOVERED.
    if (focusState.isFocused) {
        // Focus gained while the drawer is open leaves both button states unchanged. Only a
        // closed drawer moves info to HOVERABLE and settings to HOVERED.
        if (drawerState.isClosed) {
            onInfoButtonStateChange(VideoPlayerControlsButtonState.HOVERABLE)
            onSettingsButtonStateChange(VideoPlayerControlsButtonState.HOVERED)
        }
    } else {
        // Losing focus resets both buttons to NORMAL whether or not the drawer is open. This also
        // clears a SELECTED state set by a click once focus moves away.
        onInfoButtonStateChange(VideoPlayerControlsButtonState.NORMAL)
        onSettingsButtonStateChange(VideoPlayerControlsButtonState.NORMAL)
    }
}
