/*
 * Wraps a texture-view renderer so it initializes only once, forwards first-frame and resolution
 * events to an optional listener, and feeds one ProxyVideoSink at a time into itself. initRenderer
 * needs a non-null EGL context before frames can draw, and release resets the flag so the view can
 * be initialized again.
 */
package com.belrobex.tv.direct_calls.ui.videorenderer

import android.content.Context
import android.util.AttributeSet
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink
import org.webrtc.EglBase
import org.webrtc.RendererCommon

class RTCPVideoTextureView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null): RTCPTextureViewRenderer(context, attrs) {

    var initiated: Boolean = false
    private var videoSink: ProxyVideoSink? = null

    fun initRenderer(eglBaseContext: EglBase.Context?,
                     listener: VideoRendererListener? = null,
                     type: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL) {

        if (initiated.not()) {
            setScalingType(type)
            eglBaseContext?.let {
                // Flagged only once init runs, so a call without a context lets a later one init.
                initiated = true
                init(it, object: RendererCommon.RendererEvents {
                    override fun onFirstFrameRendered() {
                        listener?.onFirstFrameReceived()
                    }
                    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                        listener?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
                    }
                })
            }
        } else {
            // Already initialized, so init and its events are not repeated and the listener is
            // told of a first frame at once.
            listener?.onFirstFrameReceived()
        }
        // Runs on every call, whether or not init ran.
        setFpsReduction(30f)
        setEnableHardwareScaler(true)
    }

    override fun release() {
        // Clearing the flag before super.release lets the next initRenderer call run init again.
        initiated = false
        super.release()
    }

    fun removeTarget() {
        videoSink?.setTarget(null)
    }

    fun setTarget(proxySink: ProxyVideoSink){
        // The previous sink is detached first so it stops pushing frames here. Passing the same
        // sink again detaches it, then reattaches it.
        videoSink?.setTarget(null)
        videoSink = proxySink
        proxySink.setTarget(this)
    }
}
