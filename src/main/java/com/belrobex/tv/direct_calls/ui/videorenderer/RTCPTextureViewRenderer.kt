package com.belrobex.tv.direct_calls.ui.videorenderer

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * Base of the call screens' video views: a TextureView that takes WebRTC frames as a VideoSink.
 * Frames of the WebRTC stand-in carry no pixels, so nothing is drawn: the view reports the first
 * frame and each new frame size to the events given to init, lays itself out by the scaling type
 * and the frame's aspect ratio, drops frames above the fps limit and mirrors on request.
 */
open class RTCPTextureViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), VideoSink {

    private var events: RendererCommon.RendererEvents? = null
    private var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL
    private var minFrameIntervalNs = 0L
    private var lastFrameTimeNs = Long.MIN_VALUE
    private var firstFrameRendered = false
    private var frameWidth = 0
    private var frameHeight = 0
    private var layoutWidth = 0
    private var layoutHeight = 0

    /** Frames are taken from here until release(). */
    @Synchronized
    fun init(eglBaseContext: EglBase.Context, rendererEvents: RendererCommon.RendererEvents?) {
        events = rendererEvents
        lastFrameTimeNs = Long.MIN_VALUE
        firstFrameRendered = false
        frameWidth = 0
        frameHeight = 0
    }

    fun setScalingType(type: RendererCommon.ScalingType?) {
        if (type != null) scalingType = type
        requestLayout()
    }

    /** 0 or less drops every frame; infinity keeps all. */
    @Synchronized
    fun setFpsReduction(fps: Float) {
        minFrameIntervalNs = if (fps <= 0f) Long.MAX_VALUE else (1_000_000_000 / fps).toLong()
    }

    /** Scaling is the view's own (no GL surface to size), so the setting changes nothing. */
    fun setEnableHardwareScaler(enabled: Boolean) {
    }

    fun setMirror(mirror: Boolean) {
        scaleX = if (mirror) -1f else 1f
    }

    @Synchronized
    open fun release() {
        events = null
    }

    override fun onFrame(frame: VideoFrame?) {
        if (frame == null) return
        val width = frame.rotatedWidth
        val height = frame.rotatedHeight
        val rendererEvents: RendererCommon.RendererEvents
        val isFirstFrame: Boolean
        val sizeChanged: Boolean
        synchronized(this) {
            rendererEvents = events ?: return
            val now = frame.timestampNs
            if (minFrameIntervalNs == Long.MAX_VALUE ||
                (lastFrameTimeNs != Long.MIN_VALUE && now - lastFrameTimeNs < minFrameIntervalNs)) return
            lastFrameTimeNs = now
            isFirstFrame = !firstFrameRendered
            firstFrameRendered = true
            sizeChanged = width != frameWidth || height != frameHeight
            frameWidth = width
            frameHeight = height
        }
        if (isFirstFrame) {
            rendererEvents.onFirstFrameRendered()
        }
        if (sizeChanged) {
            rendererEvents.onFrameResolutionChanged(width, height, 0)
            // The layout follows on the UI thread. Frames come rotated, so both sizes are the same.
            post(TextureViewRenderTask(this, width, height, width, height, 0))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Fit shrinks one side to the frame's aspect ratio; fill and balanced take the whole space.
        if (scalingType != RendererCommon.ScalingType.SCALE_ASPECT_FIT || layoutWidth <= 0 || layoutHeight <= 0) return
        val width = measuredWidth
        val height = measuredHeight
        if (width.toLong() * layoutHeight > height.toLong() * layoutWidth) {
            setMeasuredDimension(height * layoutWidth / layoutHeight, height)
        } else {
            setMeasuredDimension(width, width * layoutHeight / layoutWidth)
        }
    }

    companion object {
        /** Lays the view out again for frames of [videoWidth] x [videoHeight], shown as [rotatedWidth] x [rotatedHeight]. */
        @JvmStatic
        fun invokeFrameResolutionUpdate(view: RTCPTextureViewRenderer, videoWidth: Int, videoHeight: Int, rotatedWidth: Int, rotatedHeight: Int) {
            view.layoutWidth = rotatedWidth
            view.layoutHeight = rotatedHeight
            view.requestLayout()
        }
    }
}
