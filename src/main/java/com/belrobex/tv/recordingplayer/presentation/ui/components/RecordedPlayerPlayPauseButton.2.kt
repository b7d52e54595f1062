package com.belrobex.tv.recordingplayer.presentation.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.resources.callOut1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary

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
                    modifier = Modifier.width(24.dp),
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
