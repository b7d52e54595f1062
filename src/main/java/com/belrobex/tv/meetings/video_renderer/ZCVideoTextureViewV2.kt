/*
 * Renders a meeting video stream, subscribing the video's sink to its source as soon as the view
 * is constructed. A flag guards initRenderer so EGL setup runs once until release resets it.
 * setBackground and setTarget register this view in the secondary or primary slot of a sink,
 * clearing the same slot on the sink held before.
 */
package com.belrobex.tv.meetings.video_renderer

import android.content.Context
import android.util.AttributeSet
import com.belrobex.tv.direct_calls.ui.videorenderer.VideoRendererListener
import com.zoho.rtcp_core.rtcp.VideoSink
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import meeting.MeetingVideo

open class ZCVideoTextureViewV2(
    context: Context,
    attrs: AttributeSet? = null,
    meetingVideo: MeetingVideo
) : ZCTextureViewRendererV2(context, attrs) {

    var initiated = false
    /**
     * Shared by both setters, yet each clears only its own slot on the previous sink.
     */
    private var proxyVideoSink: VideoSink? = null

    override fun release() {
        initiated = false
        super.release()
    }

    fun initRenderer(
        eglContext: EglBase.Context?,
        videoRendererListener: VideoRendererListener? = null,
        scalingType: RendererCommon.ScalingType? = RendererCommon.ScalingType.SCALE_ASPECT_FILL
    ) {
        // On a repeat call, setup is skipped and the first-frame callback fires immediately.
        if (!initiated) {
            initiated = true
            setScalingType(scalingType)

            // With a null context, the scaling type and flag are still set but init is skipped.
            eglContext?.let {
                init(it, object : RendererCommon.RendererEvents {
                    override fun onFirstFrameRendered() {
                        videoRendererListener?.onFirstFrameReceived()
                    }

                    override fun onFrameResolutionChanged(p0: Int, p1: Int, p2: Int) {
                        videoRendererListener?.onFrameResolutionChanged(p0, p1, p2)
                    }
                })
            }
        } else videoRendererListener?.onFirstFrameReceived()

        // Runs on both branches, so every call reapplies the frame rate and hardware scaler.
        setFpsReduction(30f)
        setEnableHardwareScaler(true)
    }

    fun setBackground(proxySink: VideoSink) {
        // Passing the same sink again clears the slot and sets it back, leaving this view
        // attached.
        proxyVideoSink?.androidSecondaryTarget = null
        this.proxyVideoSink = proxySink
        this.proxyVideoSink?.androidSecondaryTarget = this
    }

    fun setTarget(proxySink: VideoSink) {
        proxyVideoSink?.androidTarget = null
        this.proxyVideoSink = proxySink
        this.proxyVideoSink?.androidTarget = this
    }

    init {
       try {
           // Exceptions from addSink are caught so construction still completes.
           meetingVideo.source.addSink(meetingVideo.videoSink)
       } catch (_: Exception) { }
    }
}
