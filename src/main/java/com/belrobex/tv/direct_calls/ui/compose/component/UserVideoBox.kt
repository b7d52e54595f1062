/*
 * Draws a single call participant's tile, showing either that user's camera feed or their
 * screen-share feed. The user is read through a lambda, and the chosen Video is cached against the
 * returned data. When the lambda yields null, nothing is drawn. Inside a rounded 4dp box, the tile
 * shows VideoRenderer when a video exists and is not hidden, and ProfileWithIcon otherwise. On top
 * it lays a bottom name strip with mic state and, on camera tiles, a corner badge while that user
 * is sharing their screen.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.belrobex.tv.R
import com.belrobex.tv.direct_calls.domain.entity.CallUserDisplayData
import com.belrobex.tv.ui.compose.resources.caption2
import com.belrobex.tv.ui.compose.resources.errorDark
import com.belrobex.tv.ui.compose.resources.fadedAlpha10
import com.belrobex.tv.ui.compose.resources.iconDisabled
import com.belrobex.tv.ui.compose.resources.iconStrong
import com.belrobex.tv.ui.compose.resources.staticBlack
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

import org.webrtc.RendererCommon

@Composable
fun UserVideoBox(
    modifier: Modifier = Modifier,
    user: () -> CallUserDisplayData?,
    isScreenShare: Boolean = false,
    hideVideo: Boolean = false
) {
    // Keyed on the CallUserDisplayData returned by user(), so screenShareVideo or video is picked
    // again whenever that value changes by equality.
    val video = remember(user()) {
        user()?.let {
            if (isScreenShare) {
                it.screenShareVideo
            } else {
                it.video
            }
        }
    }
    // user() is read again here; a null result skips the whole tile, so the composable emits
    // nothing rather than an empty box.
    val participant = user()
    participant?.let {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(fadedAlpha10, RoundedCornerShape(4.dp))
                .clip(RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.Center
        ) {
            // With no Video object or with hideVideo set, the profile placeholder is shown
            // directly. Otherwise VideoRenderer gets the placeholder as noVideoContent and decides
            // for itself. Its noVideo flag depends on the tile kind: a screen-share tile counts as
            // empty when the participant is not sharing, and a camera tile counts as empty when
            // isVideoMuted is true.
            if (video != null && !hideVideo) {
                VideoRenderer(
                    modifier = Modifier.align(Alignment.Center),
                    meetingVideo = video,
                    noVideo = if (isScreenShare) !participant.isScreenSharing else participant.isVideoMuted,
                    type = RendererCommon.ScalingType.SCALE_ASPECT_FIT,
                    noVideoContent = {
                        ProfileWithIcon(
                            modifier = Modifier.size(82.dp),
                            iconModifier = Modifier.size(24.dp),
                            userId = participant.userId,
                            userName = participant.userName,
                            iconTint = iconDisabled
                        )
                    }
                )
            } else {
                // Uses the same 82dp profile with a 24dp icon as the renderer's placeholder, so
                // both fallback paths look identical.
                ProfileWithIcon(
                    modifier = Modifier.size(82.dp),
                    iconModifier = Modifier.size(24.dp),
                    userId = participant.userId,
                    userName = participant.userName,
                    iconTint = iconDisabled
                )
            }
            // Name label strip at the bottom of the tile
            Row(
                modifier = Modifier
                    .widthIn(min = 37.dp)
                    .height(16.dp)
                    .background(
                        staticBlack.copy(alpha = 0.1f),
                        RoundedCornerShape(topEnd = 4.dp, bottomStart = 4.dp)
                    )
                    .align(Alignment.BottomCenter)
                    .padding(
                        horizontal = 4.dp
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // On a screen-share tile, the strip starts with a 12dp icon and a 4dp gap before
                // the label.
                if (isScreenShare) {
                    Icon(
                        painter = painterResource(R.drawable.micoff_ico),
                        contentDescription = "mic_off",
                        tint = iconStrong,
                        modifier = Modifier.size(12.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }

                Text(
                    text = if (BelrobexWebSocketConnectionHandler.authenticator.zuid == participant.userId) {
                        stringResource(R.string.belrobex_cliq_common_you)
                    } else if (isScreenShare.not()) {
                        participant.userName
                    } else {
                        stringResource(R.string.belrobex_dc_s_screen, participant.userName)
                    },
                    modifier = Modifier.wrapContentSize(),
                    color = textStrong,
                    style = caption2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The muted icon is tinted errorDark with a 4dp gap on each side, and isMicMuted
                // is checked on both tile kinds.
                if (participant.isMicMuted) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        painter = painterResource(R.drawable.micmuted_ico),
                        contentDescription = "mic_off",
                        tint = errorDark,
                        modifier = Modifier.size(12.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }
            }
            // Only camera tiles of a user who is sharing get this 18dp corner badge. Its 4dp
            // padding leaves room for the 10dp icon, and it sits at BottomEnd beside the centered
            // name strip.
            if (participant.isScreenSharing && !isScreenShare) {
                Box(
                    modifier = Modifier
                        .background(
                            staticBlack.copy(
                                alpha = 0.1f
                            ),
                            shape = RoundedCornerShape(topStart = 4.dp)
                        )
                        .size(18.dp)
                        .padding(4.dp)
                        .align(Alignment.BottomEnd)
                ) {
                    Icon(
                        modifier = Modifier
                            .size(10.dp),
                        painter = painterResource(id = R.drawable.micoff_ico),
                        contentDescription = "mic_off",
                        tint = iconStrong
                    )
                }

            }
        }
    }
}
