package com.belrobex.tv.recordingplayer.presentation.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.callOut1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary

/**
 * The number in each field name equals the key the compiled program gave the lambda, written with
 * an underscore for a minus sign.
 */
object RecordedPlayerPlayPauseButtonSingletons {
    internal val `lambda$1434395143`: @Composable AnimatedVisibilityScope.() -> Unit = {
        buildPlayIcon()
    }

    internal val `lambda$_237875654`: @Composable AnimatedVisibilityScope.() -> Unit = {
        buildReplayIcon()
    }

    /**
     * Builds two nested boxes. The outer one fills the player and aligns its content to the top
     * start. The inner one is sized 80 with the rounded background, and the icon is centred in it.
     */
    @Composable
    private fun buildPlayIcon() {
        RoundIcon(Icons.Rounded.PlayArrow)
    }

    /**
     * Same two-box layout, sizes and colours as buildPlayIcon. Only the icon differs.
     */
    @Composable
    private fun buildReplayIcon() {
        RoundIcon(Icons.Rounded.Replay)
    }

    @Composable
    private fun RoundIcon(icon: ImageVector) {
        Box(Modifier.fillMaxSize()) {
            // 40 is half of the 80 size, so the rounded shape becomes a full circle. The same value
            // is also used as the icon size, so changing it changes both.
            val cornerRadius = 40.dp
            // Semi-transparent circle background
            Box(
                Modifier.size(80.dp).background(Color(0xCC0A0F1F), RoundedCornerShape(cornerRadius))
                    .align(Alignment.Center),
                contentAlignment = Alignment.Center,
            ) {
                Icon(icon, "play_arrow_icon", Modifier.size(cornerRadius), tint = LightOnPrimary)
            }
        }
    }
}

/**
 * The player's own icons: play for the play/pause overlay, replay for the restart overlay.
 */
object AppIcons {
    val NavPlayPause: ImageVector get() = Icons.Rounded.PlayArrow
    val ReplayVestigial: ImageVector get() = Icons.Rounded.Replay
}

/**
 * Full-player overlay shown while visible is true. It fades in and out over 500 ms, and once the
 * fade-out ends its content leaves the composition.
 */
@Composable
fun RecordedPlayerPlayPauseButton(
    visible: Boolean,
) {
    AnimatedVisibility(
        modifier = Modifier.fillMaxSize(),
        visible = visible,
        enter = fadeIn(tween(500)),
        exit = fadeOut(tween(500)),
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = remember { AppIcons.NavPlayPause },
                contentDescription = "Play",
                modifier = Modifier.size(60.dp),
                tint = lightOnPrimary,
            )

            Spacer(
                modifier = Modifier.width(24.dp),
            )

            Text(
                text = "Play feed from start",
                color = lightOnPrimary,
                style = callOut1,
            )
        }
    }
}

/**
 * Same layout, fade timing and text as RecordedPlayerPlayPauseButton. Only the icon differs.
 */
@Composable
fun RecordedPlayerRestartButton(
    visible: Boolean,
) {
    AnimatedVisibility(
        modifier = Modifier.fillMaxSize(),
        visible = visible,
        enter = fadeIn(tween(500)),
        exit = fadeOut(tween(500)),
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = remember { AppIcons.ReplayVestigial },
                contentDescription = "Play",
                modifier = Modifier.size(60.dp),
                tint = lightOnPrimary,
            )

            Spacer(
                modifier = Modifier.width(24.dp),
            )

            Text(
                text = "Play feed from start",
                color = lightOnPrimary,
                style = callOut1,
            )
        }
    }
}

/**
 * Seek overlay whose icon and label come from the caller, so one composable serves both forward
 * and rewind.
 */
@Composable
fun ForwardRewindIndication(
    visible: Boolean,
    seekActionText: String,
    seekActionIcon: ImageVector,
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(500)),
        exit = fadeOut(tween(500)),
    ) {
        // AnimatedVisibility has no size modifier here, so this Box supplies the full-player area
        // that the Column is centred in.
        Box(modifier = Modifier.fillMaxSize()) {
            // Icon and label stacked in the middle of the player
            Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    imageVector = seekActionIcon,
                    modifier = Modifier.size(60.dp),
                    contentDescription = "play_arrow_icon",
                    tint = lightOnPrimary,
                )

                Spacer(
                    modifier = Modifier.height(24.dp),
                )

                Text(
                    text = seekActionText,
                    color = lightOnPrimary,
                    style = callOut1,
                )
            }
        }
    }
}
