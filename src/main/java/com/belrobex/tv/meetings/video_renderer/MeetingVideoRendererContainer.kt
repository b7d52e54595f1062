/*
 * Requires the camera flag and the placeholder content, then forwards everything to
 * MeetingVideoRendererV2, calling the meetingVideo provider on each composition.
 */
package com.belrobex.tv.meetings.video_renderer

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import meeting.MeetingVideo
import org.webrtc.RendererCommon
import app.meeting.model.ViewType as UserType

@Composable
fun MeetingVideoRendererContainer(
    modifier: Modifier = Modifier,
    meetingVideo: () -> MeetingVideo,
    cameraEnabled: Boolean? = null,
    isScreenShareFocused: Boolean = false,
    scalingType: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT,
    userType: UserType = UserType.USER,
    onBitmap: (Bitmap) -> Unit = {},
    noVideoContent: (@Composable () -> Unit)? = null,
) {
    // Both parameters are nullable with null defaults yet required; a missing one throws during
    // composition instead of rendering anything.
    if (cameraEnabled == null) {
        throw IllegalStateException("Camera enabled value is missing")
    }
    if (noVideoContent == null) {
        throw IllegalStateException("No video content value is missing")
    }
    // No mirror value is passed, so the inner renderer keeps its null default and mirrors
    // according to the video's isCameraEnabled.
    MeetingVideoRendererV2(
        modifier = modifier,
        meetingVideo = meetingVideo(),
        cameraEnabled = cameraEnabled,
        isScreenShareFocused = isScreenShareFocused,
        scalingType = scalingType,
        onBitmap = onBitmap,
        noVideoContent = noVideoContent,
        userType = userType,
    )
}
