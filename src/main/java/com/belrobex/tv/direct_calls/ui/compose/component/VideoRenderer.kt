/*
 * Renders a WebRTC video track into an RTCPVideoTextureView hosted through AndroidView, or shows
 * the supplied placeholder when noVideo is true. A ProxyVideoSink sits between the track and the
 * view. A DisposableEffect keyed on the Video adds the sink to the track, and on disposal removes
 * it and clears its target. The view is linked to the sink when it is created and again on each
 * update. Releasing the view removes its target and releases the renderer, ignoring any errors.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.belrobex.tv.direct_calls.ui.videorenderer.RTCPVideoTextureView
import com.belrobex.tv.direct_calls.ui.videorenderer.VideoRendererListener
import com.zoho.cliq.direct_call_core.entity.Video
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink

import org.webrtc.RendererCommon

@Composable
fun VideoRenderer(
    modifier: Modifier = Modifier,
    meetingVideo: Video,
    noVideo: Boolean,
    type: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL,
    noVideoContent: @Composable () -> Unit,
) {
    // A new sink is created whenever the video track changes
    val proxyVideoSink = remember(meetingVideo.videoTrack) { ProxyVideoSink() }
    if (!noVideo) {
        AndroidView(
            modifier = modifier,
            factory = remember(type, meetingVideo, proxyVideoSink) { factory(meetingVideo, proxyVideoSink, type) },
            onRelease = remember { releaseSink() },
            update = remember(proxyVideoSink, noVideo, meetingVideo) { update(noVideo, proxyVideoSink, meetingVideo) },
        )
    } else {
        noVideoContent()
    }
    // The effect runs whether or not the view is shown, so the sink stays on the track while the
    // placeholder is visible. A new meetingVideo disposes the old attachment before attaching to
    // the new track.
    DisposableEffect(meetingVideo) { attachSinkEffect(meetingVideo, proxyVideoSink, this) }
}

private fun attachSinkEffect(
    video: Video,
    proxyVideoSink: ProxyVideoSink,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    video.videoTrack?.addSink(proxyVideoSink)
    return object : DisposableEffectResult {
        override fun dispose() {
            video.videoTrack?.removeSink(proxyVideoSink)
            proxyVideoSink.setTarget(null)
        }
    }
}

private fun factory(
    video: Video,
    proxyVideoSink: ProxyVideoSink,
    type: RendererCommon.ScalingType,
):
    (Context) -> RTCPVideoTextureView = {
    createRendererView(video, proxyVideoSink, type, it)
}

private fun releaseSink(): (RTCPVideoTextureView) -> Unit = {
    releaseRendererView(it)
}

private fun update(
    noVideo: Boolean,
    proxyVideoSink: ProxyVideoSink,
    video: Video
): (RTCPVideoTextureView) -> Unit = {
    if (!noVideo) {
        // Linking again on every update keeps the view bound to the current sink after the track
        // changes.
        it.setTarget(proxyVideoSink)
        it.setMirror(video.mirrorVideo)
    } else {
        it.removeTarget()
    }
}

internal fun createRendererView(
    video: Video,
    proxyVideoSink: ProxyVideoSink,
    type: RendererCommon.ScalingType,
    context: Context,
) = RTCPVideoTextureView(context).apply {
    try {
        // The fresh view is released before initRenderer, and any exception from either call is
        // only logged. If eglBase or its context is null, the renderer is not initialized, yet
        // setTarget below still runs in every case.
        release()
        video.eglBase?.eglBaseContext?.let {
            // Both listener callbacks are empty, so nothing reacts to resolution changes or to the
            // first frame.
            initRenderer(it, object : VideoRendererListener {
                override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {

                }

                override fun onFirstFrameReceived() {

                }
            }, type)
        }

    } catch (exception: Exception) {
        callLogD("VideoRenderer init exception for video : $video , due to ${exception.message}")
    }
    setTarget(proxyVideoSink)
}

private fun releaseRendererView(it: RTCPVideoTextureView) {
    try {
        // The target is removed before release, and failures are swallowed so disposing the view
        // cannot throw.
        it.removeTarget()
        it.release()
    } catch (_: Exception) {}
}
