/*
 * Forwards each WebRTC video frame to up to two downstream sinks, a target and a background.
 * Before forwarding, it reports the frame's timestamp to an optional callback. Every method is
 * synchronized on the instance, so sinks can be replaced from another thread without a frame
 * arriving mid-change. swap promotes the background sink to be the target.
 */
package com.zoho.cliq.direct_call_core.util

import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class ProxyVideoSink : VideoSink {
    private var target: VideoSink? = null
    private var background : VideoSink? = null
    var onFrameTimestamp: ((Long) -> Unit)? = null
    /**
     * Holds -1 until setTimestampToReceiveStream stores a value, and onFrame never reads it.
     */
    var serverTimestamp : Long = -1
        private set

    @Synchronized
    override fun onFrame(nativeFrame: VideoFrame?) {

        onFrameTimestamp?.invoke(
            nativeFrame?.timestampNs ?: -2
        )

        target?.onFrame(nativeFrame)

        background?.onFrame(nativeFrame)
    }

    @Synchronized
    fun removeBackground() {
        if (background == background)
            background = null
    }

    @Synchronized
    fun removeTarget(target: VideoSink?) {
        // The target is cleared only when the passed sink is the current one, so a caller holding
        // an older sink cannot detach a newer one.
        if (this.target == target) {
            this.target = null
        }
    }

    @Synchronized
    fun setBackground(sink: VideoSink?) {
        if (background != sink) {
            background = sink
        }
    }

    @Synchronized
    fun setTarget(target: VideoSink?) {
        if (this.target != target) {
            this.target = target
        }
    }

    @Synchronized
    fun setTimestampToReceiveStream(timestamp : Long) {
        this.serverTimestamp = timestamp
    }


    @Synchronized
    fun swap() {
        // swap does nothing unless both sinks are set, and afterwards background is null.
        if (target == null)
            return
        if (background == null)
            return
        target = background
        background = null
    }
}
