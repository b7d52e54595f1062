/*
 * Shows a meeting video inside Compose by wrapping a texture-view renderer in an AndroidView while
 * visible is true. The factory builds the view once, initializes it with the shared root EGL
 * context and records it in a remembered ref. The update block runs again on each recomposition to
 * capture a thumbnail, attach the view as the sink's secondary target and apply mirroring. On
 * dispose, the recorded view is released and the sink's secondary target is cleared.
 */
package com.belrobex.tv.meetings.video_renderer

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.belrobex.tv.direct_calls.ui.videorenderer.VideoRendererListener
import com.zoho.rtcp_core.connection.WebRtc
import kotlin.jvm.internal.Ref
import org.webrtc.RendererCommon
import meeting.MeetingVideo

@Composable
fun SecondaryMeetingVideoRenderer(
    modifier: Modifier = Modifier,
    meetingVideo: MeetingVideo,
    visible: Boolean,
    scalingType: RendererCommon.ScalingType? = RendererCommon.ScalingType.SCALE_ASPECT_FIT,
    mirror: Boolean? = null,
    onBitmapCaptured: (Bitmap) -> Unit = {},
) {
    // Remembered across recompositions so onDispose can reach the view created inside the factory
    // lambda; if visible is never true it stays null and release is skipped.
    val textureViewRef = remember { Ref.ObjectRef<ZCVideoTextureViewV2?>() }

    // -----------------------------
    // AndroidView -> TextureView
    // -----------------------------
    if (visible) {
        // Hiding only removes this AndroidView; release and target clearing happen only when the
        // whole composable leaves composition, because the effect is keyed on Unit.
        AndroidView(
            factory = { ctx ->
                createVideoTextureView(
                    meetingVideo = meetingVideo,
                    scalingType = scalingType,
                    textureViewRef = textureViewRef,
                    ctx = ctx
                )
            },
            modifier = modifier,
            update = { view ->
                configureTextureView(
                    scalingType = scalingType,
                    onBitmapCaptured = onBitmapCaptured,
                    meetingVideo = meetingVideo,
                    mirror = mirror,
                    view = view
                )
            }
        )
    }

    // -----------------------------
    // Dispose lifecycle
    // -----------------------------
    DisposableEffect(Unit) {
        onDispose {
            textureViewRef.element?.release()
            // Drops the sink's reference to this renderer so frames are not routed to a released
            // view.
            meetingVideo.videoSink.androidSecondaryTarget = null
        }
    }
}

/**
 * Constructing the view already adds the meeting video's sink to its source, before the renderer
 * is initialized.
 */
internal fun createVideoTextureView(
    meetingVideo: MeetingVideo,
    scalingType: RendererCommon.ScalingType?,
    textureViewRef: Ref.ObjectRef<ZCVideoTextureViewV2?>,
    ctx: Context
): ZCVideoTextureViewV2 {
    return ZCVideoTextureViewV2(
        context = ctx,
        meetingVideo = meetingVideo
    ).apply {
        try {
            initRenderer(
                eglContext = WebRtc.rootEglBase.eglBaseContext,
                videoRendererListener = object : VideoRendererListener {
                    override fun onFirstFrameReceived() {}

                    override fun onFrameResolutionChanged(
                        width: Int,
                        height: Int,
                        rotation: Int
                    ) {
                    }
                },
                scalingType = scalingType
            )
            setOpaque(true)
        } catch (_: Exception) {
        }
        // Set after the try block, so the ref holds the view even when initialization throws and
        // dispose can still release it.
        textureViewRef.element = this
    }
}

/**
 * Runs on every update; an explicit mirror argument overrides the meeting video's own mirrored
 * flag.
 */
private fun configureTextureView(
    scalingType: RendererCommon.ScalingType?,
    onBitmapCaptured: (Bitmap) -> Unit,
    meetingVideo: MeetingVideo,
    mirror: Boolean?,
    view: ZCVideoTextureViewV2
) {
    // Any scaling type other than aspect fit, including null, triggers a 100 by 75 snapshot;
    // TextureView.getBitmap returns null before its surface is available, in which case the
    // callback is skipped.
    if (scalingType != RendererCommon.ScalingType.SCALE_ASPECT_FIT) {
        val bmp = view.getBitmap(100, 75)
        bmp?.let(onBitmapCaptured)
    }

    // Attach the view as the secondary target of the meeting video's sink
    view.setBackground(proxySink = meetingVideo.videoSink)

    // Update mirror state
    view.setMirror(mirror ?: meetingVideo.mirrored)
}
