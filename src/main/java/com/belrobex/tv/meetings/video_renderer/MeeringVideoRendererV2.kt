/*
 * Shows a meeting participant's video in a texture view while the camera is enabled, and shows
 * caller-supplied placeholder content whenever video is not showing. A frame callback on the video
 * renderer feeds a streaming flag. That flag and cameraEnabled decide showVideo, which gates the
 * placeholder. The AndroidView factory creates and initializes the view once, and update rebinds
 * it to the renderer, applies mirroring and may pass out a small snapshot. Disposal releases the
 * view and clears the renderer's targets.
 */
package com.belrobex.tv.meetings.video_renderer

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.belrobex.tv.direct_calls.ui.videorenderer.VideoRendererListener
import com.zoho.rtcp_core.connection.WebRtc
import meeting.MeetingVideo
import org.webrtc.RendererCommon
import app.meeting.model.ViewType as UserType

@Composable
fun MeetingVideoRendererV2(
    modifier: Modifier = Modifier,
    meetingVideo: MeetingVideo,
    cameraEnabled: Boolean,
    isScreenShareFocused: Boolean = false,
    scalingType: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT,
    mirror: Boolean? = null,
    onBitmap: (Bitmap) -> Unit = {},
    noVideoContent: @Composable () -> Unit,
    userType: UserType,
) {
    // Holds the view made in the factory so the dispose blocks can release it and drop the
    // reference.
    val textureViewRenderer = remember { mutableStateOf<ZCVideoTextureViewV2?>(null) }
    val backgroundTextureViewRenderer: ZCTextureViewRendererV2? = null

    // Keyed on the stream id, so a new stream starts as not streaming and waits for its own
    // frames.
    val isStreaming = remember(meetingVideo.videoRenderer.streamId) {
        mutableStateOf(false)
    }

    // Re-installs the renderer's frame callback whenever the stream id changes; only the third
    // argument is read, and state is written only when it differs, so repeated frames with the
    // same value cause no recomposition.
    LaunchedEffect(meetingVideo.videoRenderer.streamId) {
        meetingVideo.videoRenderer.onFrameReceivedState = { _, _, it, _, _, _, _ ->
            if (isStreaming.value != it) {
                isStreaming.value = it
            }
        }
    }

    val showVideo = remember {
        mutableStateOf(false)
    }

    // The video is only shown while frames arrive and the camera is on.
    LaunchedEffect(isStreaming.value, cameraEnabled) {
        // Reset first so that either input turning false hides the video, e.g. streaming true with
        // camera off ends as false.
        showVideo.value = false
        if (isStreaming.value && cameraEnabled) {
            showVideo.value = true
        }
    }

    if (cameraEnabled) {
        AndroidView(
            factory = { context ->
                val view = ZCVideoTextureViewV2(context = context, meetingVideo = meetingVideo)
                try {
                    view.initRenderer(
                        WebRtc.rootEglBase.eglBaseContext,
                        object : VideoRendererListener {
                            override fun onFrameResolutionChanged(
                                videoWidth: Int, videoHeight: Int, rotation: Int
                            ) {
                                // A resolution change shows the video at once without waiting for
                                // the streaming flag; the next change of isStreaming or
                                // cameraEnabled recomputes it.
                                showVideo.value = true
                            }

                            override fun onFirstFrameReceived() {
                            }
                        },
                        scalingType
                    )
                    view.setOpaque(true)
                } catch (ex: Exception) {
                    // A failed renderer setup still returns the view.
                }
                textureViewRenderer.value = view
                view
            },
            modifier = modifier,
            update = { textureView ->
                if (scalingType != RendererCommon.ScalingType.SCALE_ASPECT_FIT) {
                    // Only non-fit scaling takes a snapshot, a 100 by 75 bitmap on every update;
                    // when getBitmap returns null, onBitmap is not called.
                    textureView.getBitmap(100, 75)?.let {
                        onBitmap(it)
                    }
                }
                textureView.setTarget(meetingVideo.videoRenderer)
                textureView.setMirror(mirror ?: meetingVideo.isCameraEnabled)
            },
        )
        // Belongs to the cameraEnabled branch, so turning the camera off removes this effect,
        // releases the view and clears the reference.
        DisposableEffect(Unit) {
            onDispose {
                textureViewRenderer.value?.release()
                textureViewRenderer.value = null
            }
        }
    }

    // The placeholder is also drawn while the camera is on but no frame has arrived yet, composed
    // after the AndroidView.
    if (!showVideo.value) {
        noVideoContent()
    }

    // Runs when the whole renderer leaves composition and detaches both renderer targets from the
    // views being released.
    DisposableEffect(Unit) {
        onDispose {
            textureViewRenderer.value?.release()
            textureViewRenderer.value = null
            backgroundTextureViewRenderer?.release()
            meetingVideo.videoRenderer.androidTarget = null
            meetingVideo.videoRenderer.androidSecondaryTarget = null
        }
    }
}
