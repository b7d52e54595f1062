/*
 * Draws the main-stage tile for one meeting member: either their profile pictures or their video
 * renderer, with a spotlight badge at the top left and a name bar at the bottom left.
 * MainStagePlayer reads the member from a lambda, resolves two profile-picture URLs for the
 * member's id, and passes both with the member to renderStageContent. renderStageContent draws the
 * pictures directly when mediaStatus is null. Otherwise it uses the video renderer container and
 * hands it the picture layers as content. Each picture path draws the first URL and then the
 * second URL over it, and drops the first once the second reports success. renderMemberInfo sizes
 * the name against the icons it places around it.
 */
package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.zIndex
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.meetings.video_renderer.MeetingVideoRendererContainer
import com.belrobex.tv.ui.component.SpeakingAnimation
import com.belrobex.tv.ui.compose.component.CoilImage
import com.belrobex.tv.ui.compose.resources.chillie
import com.belrobex.tv.ui.compose.resources.darkBackground
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.spotlightIconColor
import com.belrobex.tv.util.ProfileImageUtil
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.ViewType
import meeting.mediaStatus
import com.belrobex.tv.meetings.data.MeetingController

/**
 * Composes nothing while the lambda returns null. The URL states are remembered without a key, so
 * after the member changes, the previous member's URLs stay in use until the effect for the new
 * rtcpUserId has run.
 */
@Composable
fun MainStagePlayer(
    modifier: Modifier = Modifier,
    mainStageUser: () -> RTCPMeetingsMember?,
) {
    // Profile picture URLs loaded for the stage member
    var imageUrl by remember { mutableStateOf("") }
    var imageUrlOriginal by remember { mutableStateOf("") }

    mainStageUser()?.let { user ->
        LaunchedEffect(user.rtcpUserId) {
            // Both URLs are empty during the first composition and are filled after it. The effect
            // restarts only when rtcpUserId changes, so other changes to the member keep the same
            // URLs. The first call passes true as its extra argument and the second uses the
            // default.
            imageUrl = ProfileImageUtil.getProfilePicApiUrl(user.rtcpUserId, true)
            imageUrlOriginal = ProfileImageUtil.getProfilePicApiUrl(user.rtcpUserId)
        }

        BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
            // The same modifier is passed on and applied a second time to the Box inside
            // renderImageLayers.
            renderStageContent(user, imageUrl, imageUrlOriginal, modifier)
        }
    }
}

/**
 * Stacks the stage layers in the surrounding box, and every picture is sized to that scope's
 * maxWidth and maxHeight.
 */
@Composable
private fun BoxWithConstraintsScope.renderStageContent(
    mainStageUser: RTCPMeetingsMember,
    imageUrl: String,
    imageUrlOriginal: String,
    modifier: Modifier
) {
    // The spinner is composed before the images, so it is given a higher zIndex to stay drawn on top of them.
    if(mainStageUser.viewType == ViewType.SCREEN_SHARE && mainStageUser.mediaStatus == null){
        // A camera member without mediaStatus gets the pictures below but no spinner.
        CircularProgressIndicator(
            modifier = Modifier
                .size(80.dp)
                .align(Alignment.Center)
                .zIndex(1f),
            color = lightOnPrimary,
            strokeWidth = 2.dp
        )
    }


    // Without mediaStatus the pictures fill the stage directly. The first URL stays composed until
    // the second reports success.
    if (mainStageUser.mediaStatus == null) {
        // This remember is keyed on the full-size image URL, so its flag starts again at false for a
        // new member. It is also dropped whenever mediaStatus becomes non-null, and starts again at
        // false when mediaStatus returns to null.
        var originalImageLoaded by remember(imageUrlOriginal) { mutableStateOf(false) }

        // The full-size image replaces the first one once it has loaded
        if (!originalImageLoaded) {
            CoilImage(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(1.dp),
                imageUrl,
                maxWidth,
                maxHeight
            )
        }

        // Composed after the first picture, so it is drawn over it. Its success removes the first
        // picture from composition.
        CoilImage(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(1.dp),
            imageUrlOriginal,
            maxWidth,
            maxHeight,
            onSuccess = {
                originalImageLoaded = true
            }
        )
    } else {
        // meetingVideo is a lambda, so mediaStatus is read again whenever the container calls it
        // rather than here. The picture layers go in as the container's content, with this scope
        // passed so they size to the stage.
        MeetingVideoRendererContainer(
            modifier = Modifier
                .align(Alignment.Center),
            meetingVideo = { mainStageUser.mediaStatus!! },
            cameraEnabled = mainStageUser.videoEnabled,
            false,
             userType = mainStageUser.viewType,
        ) {
            renderImageLayers(modifier, imageUrl, imageUrlOriginal, this@renderStageContent)
        }
    }

    // Spotlight indicator
    if (mainStageUser.isInSpotlight) {
        // Only the badge's bottom-end corner is rounded, so it sits flush with the tile's top and
        // left edges.
        BoxWithConstraints(
            modifier = Modifier
                .height(22.dp)
                .align(Alignment.TopStart)
                .background(spotlightIconColor, RoundedCornerShape(bottomEnd = 10.dp))
                .padding(4.dp)
        ) {
                SpotlightIcon()
        }
    }

    // Member info (name, mic, etc.)
    BoxWithConstraints(
        modifier = Modifier
            .height(22.dp)
            .background(darkBackground, RoundedCornerShape(4.dp))
            .align(Alignment.BottomStart)
            .padding(4.dp)
    ) {
        // Inside this box, maxWidth is the stage width less the bar's 8dp of horizontal padding,
        // and renderMemberInfo sizes the name from that value.
        renderMemberInfo(mainStageUser)
    }
}

/**
 * Draws a default avatar, the first URL and the second URL in that order, so each later layer
 * covers the earlier ones in the Box. Both flags are remembered without a key, so they carry over
 * if the URLs change while this stays composed.
 */
@Composable
private fun renderImageLayers(
    modifier: Modifier,
    imageUrl: String,
    imageUrlOriginal: String,
    scope: BoxWithConstraintsScope
) {
    var showDefaultImage by remember { mutableStateOf(false) }

    Box(modifier = modifier) {
        // Whichever callback fires last decides. If the first picture fails and the second then
        // loads, the avatar is hidden again. If the first loads and the second then fails, the
        // avatar comes back beneath the first picture.
        if (showDefaultImage) {
            Image(
                painter = painterResource(R.drawable.user_avatar),
                contentDescription = "default dp",
                modifier = Modifier
                    .size(64.dp)
                    .align(Alignment.Center)
            )
        }

        var hideMainImage by remember { mutableStateOf(false) }

        // Only the second picture's success sets this flag, and nothing here resets it, so once
        // hidden the first picture stays out of composition.
        if (!hideMainImage) {
            CoilImage(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(1.dp),
                imageUrl,
                scope.maxWidth,
                scope.maxHeight,
                onSuccess = {
                    showDefaultImage = false
                },
                onError = {
                    showDefaultImage = true
                }
            )
        }

        // Once the full-size image has loaded it replaces the first one
        CoilImage(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(1.dp),
            imageUrlOriginal,
            scope.maxWidth,
            scope.maxHeight,
            onError = {
                showDefaultImage = true
            },
            onSuccess = {
                hideMainImage = true
                showDefaultImage = false
            }
        )
    }
}

/**
 * Builds the one-line name bar: an optional host icon, the name capped at a computed width, then a
 * screen-share icon, a mic-off icon or a speaking animation.
 */
@Composable
private fun BoxWithConstraintsScope.renderMemberInfo(mainStageUser: RTCPMeetingsMember) {
    // Leave room for the icons shown next to the name
    var nameWidth = maxWidth
    // Each trailing or leading icon takes 16dp: 12dp for the icon plus a 4dp spacer. For example,
    // on a 200dp stage a muted host gets 200 - 16 - 16 = 168dp for the name.
    if (mainStageUser.role == ParticipantRole.PRIMARY_ADMIN && mainStageUser.viewType != ViewType.SCREEN_SHARE) {
        nameWidth -= 16.dp
    }
    if (mainStageUser.viewType == ViewType.SCREEN_SHARE) {
        nameWidth -= 16.dp
    }
    // && binds tighter than ||, so 16dp is taken for a muted member outside screen share, or for
    // any speaking member, which matches the icon branches below. For example, a speaking screen
    // sharer on a 200dp bar gets 200 - 16 - 16 = 168dp.
    val maxNameWidth =
        if (!mainStageUser.audioEnabled && mainStageUser.viewType != ViewType.SCREEN_SHARE || mainStageUser.speaking) {
            nameWidth - 16.dp
        } else {
            nameWidth
        }

    // The shimmer placeholder covers the row while getName() returns null. The 30dp minimum keeps
    // it visible even when the text is empty.
    Row(
        modifier = Modifier
            .widthIn(min = 30.dp)
            .placeholder(
                visible = mainStageUser.getName() == null,
                color = Color.Gray,
                shape = RoundedCornerShape(4.dp),
                highlight = PlaceholderHighlight.shimmer(Color.LightGray)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Show host icon if applicable
        if (mainStageUser.role == ParticipantRole.PRIMARY_ADMIN && mainStageUser.viewType != ViewType.SCREEN_SHARE) {
            Icon(
                painter = painterResource(R.drawable.meeting_host),
                contentDescription = "meeting_host",
                modifier = Modifier.size(12.dp),
                tint = lightOnPrimary
            )
            Spacer(modifier = Modifier.width(4.dp))
        }

        // Screen share is checked first, so the local member's own screen share shows their name
        // with the suffix instead of the "you" string.
        val displayName = when {
            mainStageUser.viewType == ViewType.SCREEN_SHARE -> {
                mainStageUser.getName() + stringResource(R.string.screen_share_suffix)
            }

            // Compares the configured userId with this member's id. When the configurations call
            // returns null, the safe call yields null for that comparison.
            MeetingController.instance().getRTCPMeetingsConfigurations()?.userId == mainStageUser.rtcpUserId -> {
                stringResource(R.string.you)
            }

            else -> {
                mainStageUser.getName() ?: ""
            }
        }

        // The text is capped at the width left after the icons, and longer names are cut to one
        // line with an ellipsis.
        Text(
            text = displayName,
            modifier = Modifier.widthIn(max = maxNameWidth),
            color = lightOnPrimary,
            overflow = TextOverflow.Ellipsis,
            softWrap = true,
            maxLines = 1,
            style = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium)
        )


        // Trailing icons wait until a name is known, so while the placeholder shows, only the host
        // icon and the text sit under it.
        if (mainStageUser.getName() != null) {
            if (mainStageUser.viewType == ViewType.SCREEN_SHARE) {
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Filled.ScreenShare,
                    contentDescription = "screen_share_icon",
                    modifier = Modifier.size(12.dp),
                    tint = lightOnPrimary
                )
            }
            // A muted member outside screen share gets the mic-off icon instead of the speaking
            // animation.
            if (!mainStageUser.audioEnabled && mainStageUser.viewType != ViewType.SCREEN_SHARE) {
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Filled.MicOff,
                    contentDescription = "mic_off",
                    modifier = Modifier.size(12.dp),
                    tint = chillie
                )
            } else if(mainStageUser.speaking) {
                // Reached for a speaking member who is either unmuted or screen sharing, which
                // matches the width taken for this case above.
                Spacer(modifier = Modifier.width(4.dp))
                SpeakingAnimation(12.dp)
            }
        }
    }
}
