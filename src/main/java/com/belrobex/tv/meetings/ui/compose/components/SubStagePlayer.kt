/*
 * Renders one meeting participant as a small stage tile. The tile shows live video when a stream
 * is available and a profile picture otherwise, with an optional spotlight badge and a name strip
 * on top. The participant is read through the stagePlayer lambda each time SubStagePlayer
 * composes, and its user id drives an effect that fills two hoisted URL states shared by both
 * picture paths. Each picture path stacks a low-resolution image and an original image in the same
 * slot, drops the first once the second loads, and falls back to a default image on a load error.
 * The name strip narrows the name by 16dp for each icon it will draw beside it.
 */
package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.ScreenShare
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.meetings.BaseMeetingsClient
import com.belrobex.tv.meetings.video_renderer.MeetingVideoRendererContainer
import com.belrobex.tv.meetings.video_renderer.SecondaryMeetingVideoRenderer
import com.belrobex.tv.ui.component.SpeakingAnimation
import com.belrobex.tv.ui.compose.component.CoilImage
import com.belrobex.tv.ui.compose.resources.Chillie
import com.belrobex.tv.ui.compose.resources.DarkBackground
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.SpotlightIconColor
import com.belrobex.tv.util.ProfileImageUtil
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import app.meetings.MeetingsClientImpl
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.ViewType
import meeting.streamManager

/**
 * showPrimary picks between the secondary video renderer with an inline picture and the video
 * container with renderImagePanel, and showSecondary toggles the name strip. Nothing is drawn when
 * stagePlayer returns null.
 */
@Composable
fun SubStagePlayer(
    modifier: Modifier,
    showPrimary: Boolean = false,
    showSecondary: Boolean = true,
    stagePlayer: () -> RTCPMeetingsMember?
) {
    // Hoisted above the participant branch so the inline picture and renderImagePanel read the
    // same values. Both hold empty strings until the effect below runs after the first
    // composition.
    val imageUrl = remember { mutableStateOf("") }
    val originalImageUrl = remember { mutableStateOf("") }

    BoxWithConstraints(Modifier.then(modifier), Alignment.Center) {
        stagePlayer()?.let { participant ->
            val isVideoOn = participant.videoEnabled
            // Keyed on the user id, so the URLs are rebuilt only when a different participant is
            // shown, not on recompositions caused by audio or video changes. imageUrl gets the URL
            // requested with the second argument true, which the low-resolution layer loads.
            LaunchedEffect(participant.rtcpUserId) {
                imageUrl.value = ProfileImageUtil.getProfilePicApiUrl(participant.rtcpUserId, true)
                originalImageUrl.value = ProfileImageUtil.getProfilePicApiUrl(participant.rtcpUserId)
            }
            // In primary mode with video off, the picture is drawn inline here rather than through
            // renderImagePanel.
            if (showPrimary) {
                if (isVideoOn) {
                    // Without a stream manager this branch draws nothing, not even the picture.
                    participant.streamManager?.let { pcStreamManager ->
                        SecondaryMeetingVideoRenderer(
                            Modifier.align(Alignment.Center),
                            pcStreamManager,
                            participant.videoEnabled
                        )
                    }
                } else {
                    // Same layering as renderImagePanel, but the default image is 40dp instead of
                    // 64dp.
                    Box(modifier) {
                        // Shown when a profile picture could not be loaded
                        var showDefaultImage by remember { mutableStateOf(false) }
                        if (showDefaultImage) {
                            Image(
                                painterResource(2131231041),
                                "default dp",
                                Modifier.size(40.dp).align(Alignment.Center)
                            )
                        }
                        // The low resolution picture is dropped once the original one is loaded
                        var originalImageLoaded by remember(originalImageUrl.value) { mutableStateOf(false) }
                        if (!originalImageLoaded) {
                            // Either layer's error shows the default image and either layer's
                            // success hides it, so the flag follows whichever load finished last.
                            // For example, a failed low-resolution load followed by a good
                            // original ends with no default image.
                            CoilImage(
                                Modifier.align(Alignment.Center).padding(1.dp),
                                imageUrl.value,
                                this@BoxWithConstraints.maxWidth,
                                this@BoxWithConstraints.maxHeight,
                                onError = { showDefaultImage = true },
                                onSuccess = { showDefaultImage = false }
                            )
                        }
                        // Composed after the low-resolution layer, so it draws on top of it in the
                        // Box.
                        CoilImage(
                            Modifier.align(Alignment.Center).padding(1.dp),
                            originalImageUrl.value,
                            this@BoxWithConstraints.maxWidth,
                            this@BoxWithConstraints.maxHeight,
                            onError = { showDefaultImage = true },
                            onSuccess = {
                                originalImageLoaded = true
                                showDefaultImage = false
                            }
                        )
                    }
                }
            } else {
                // The container gets the stream as a lambda, the video flag and the picture panel
                // as its content, with screen-share focus always off in this mode.
                participant.streamManager?.let { pcStreamManager ->
                    MeetingVideoRendererContainer(
                        Modifier.align(Alignment.Center), { pcStreamManager },
                        isVideoOn,
                        isScreenShareFocused = false
                    ) {
                        renderImagePanel(imageUrl, originalImageUrl)
                    }
                }
            }

            // The badge sits in the top start corner with only its bottom end corner rounded.
            if (participant.isInSpotlight) {
                BoxWithConstraints(
                    Modifier
                        .height(22.dp)
                        .align(Alignment.TopStart)
                        .background(SpotlightIconColor, RoundedCornerShape(bottomEnd = 10.dp))
                        .padding(4.dp)
                ) {
                    SubStageSpotlightIcon()
                }
            }

            // The name strip sits at the bottom start, 22dp high including its 4dp padding.
            if (showSecondary) {
                BoxWithConstraints(
                    Modifier
                        .height(22.dp)
                        .background(DarkBackground, RoundedCornerShape(4.dp))
                        .align(Alignment.BottomStart)
                        .padding(4.dp)
                ) {
                    SubStagePlayerMeetingPanel(participant)
                }
            }
        }
    }
}

/**
 * Draws the same two-layer picture as the inline branch, sized by the enclosing
 * BoxWithConstraints, with a 64dp default image. Its loaded flag is remembered without a key, so
 * once set it stays set while this panel stays in composition.
 */
@Composable
private fun BoxWithConstraintsScope.renderImagePanel(
    imageUrl: MutableState<String>,
    originalImageUrl: MutableState<String>
) {
    // Shown when a profile picture could not be loaded
    var showDefaultImage by remember { mutableStateOf(false) }
    if (showDefaultImage) {
        Image(
            painterResource(2131231041),
            "default dp",
            Modifier.size(64.dp).align(Alignment.Center)
        )
    }
    // The low resolution picture is dropped once the original one is loaded
    var originalImageLoaded by remember { mutableStateOf(false) }
    if (!originalImageLoaded) {
        CoilImage(
            Modifier.align(Alignment.Center).padding(1.dp),
            imageUrl.value,
            maxWidth,
            maxHeight,
            onError = { showDefaultImage = true },
            onSuccess = { showDefaultImage = false }
        )
    }
    CoilImage(
        Modifier.align(Alignment.Center).padding(1.dp),
        originalImageUrl.value,
        maxWidth,
        maxHeight,
        onError = { showDefaultImage = true },
        onSuccess = {
            originalImageLoaded = true
            showDefaultImage = false
        }
    )
}

/**
 * Draws the name row, or a shimmering placeholder while the name is null, with host, screen-share,
 * mic-off or speaking icons beside it.
 */
@Composable
private fun BoxWithConstraintsScope.SubStagePlayerMeetingPanel(
    participant: RTCPMeetingsMember
) {
    // Leave room for the icons shown beside the name
    var nameMaxWidth = maxWidth
    // Each icon costs 16dp: a 12dp icon plus a 4dp spacer. For example, a 120dp tile for a muted
    // host in camera view leaves 120 - 16 - 16 = 88dp for the name.
    if (participant.role == ParticipantRole.PRIMARY_ADMIN && participant.viewType != ViewType.SCREEN_SHARE) {
        nameMaxWidth -= 16.dp
    }
    if (participant.viewType == ViewType.SCREEN_SHARE) {
        nameMaxWidth -= 16.dp
    }
    // && binds tighter than ||, so this reads as (muted and not screen share) or speaking. The row
    // below shows the mic-off icon or the speaking animation but never both, so one 16dp slot
    // covers either case. A speaking screen-share tile loses 32dp: one slot for the share icon and
    // one for the animation.
    if (!participant.audioEnabled && participant.viewType != ViewType.SCREEN_SHARE || participant.speaking) {
        nameMaxWidth -= 16.dp
    }

    val name = participant.getName()
    if (name == null) {
        Row(
            Modifier
                .width(30.dp)
                .placeholder(
                    visible = true,
                    color = Color.Gray,
                    shape = RoundedCornerShape(4.dp),
                    highlight = PlaceholderHighlight.shimmer(Color.LightGray)
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The empty Text gives the fixed 30dp row a text line's height for the shimmer to
            // fill.
            Text("")
        }
    } else {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (participant.role == ParticipantRole.PRIMARY_ADMIN && participant.viewType != ViewType.SCREEN_SHARE) {
                Icon(
                    painterResource(2131231034),
                    "meeting_host",
                    Modifier.size(12.dp),
                    tint = LightOnPrimary
                )
                Spacer(Modifier.width(4.dp))
            }

            var displayName: String = name
            val meetingsClient = BaseMeetingsClient.client
            // A null client makes currentUser null, so the raw name is kept.
            val currentUser = (meetingsClient as MeetingsClientImpl?)?.client?.state?.callInfo
            if (currentUser?.userId == participant.rtcpUserId) {
                // For the local user, the participant's name is replaced by a string resource.
                displayName = stringResource(2132083316)
            }

            // widthIn caps the name at the reduced width. A single line with an ellipsis truncates
            // longer names instead of pushing the icons out of the strip.
            Text(
                displayName,
                Modifier.widthIn(max = nameMaxWidth),
                color = LightOnPrimary,
                overflow = TextOverflow.Ellipsis,
                softWrap = true,
                maxLines = 1,
                style = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium)
            )

            if (participant.viewType == ViewType.SCREEN_SHARE) {
                Spacer(Modifier.width(4.dp))
                Icon(
                    Icons.Filled.ScreenShare,
                    "screen_share_icon",
                    Modifier.size(12.dp),
                    tint = LightOnPrimary
                )
            }

            // On camera tiles the muted state takes precedence over speaking. On screen-share
            // tiles the mic state is ignored, so only speaking can add the animation.
            if (!participant.audioEnabled && participant.viewType != ViewType.SCREEN_SHARE) {
                Spacer(Modifier.width(4.dp))
                Icon(
                    Icons.Filled.MicOff,
                    "mic_off",
                    Modifier.size(12.dp),
                    tint = Chillie
                )
            } else {

                if (participant.speaking) {
                    Spacer(Modifier.width(4.dp))
                    SpeakingAnimation(12.dp)
                }
            }
        }
    }
}
