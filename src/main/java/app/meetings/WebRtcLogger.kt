/*
 * Acts as a listener for log, session and SDP callbacks and ignores everything except SDP create
 * and set failures, which go to BaseMeetingsClient.logger as errors. The companion holds one
 * shared instance and static helpers that forward lines under fixed tags. When no logger is set,
 * every logging call does nothing.
 */
package app.meetings

import app.diagnostics.LogListener
import app.messaging.ChatPacket
import app.webrtc2.SdpDescription
import app.webrtc2.SdpObserver2
import app.webrtc2.SessionListener

class WebRtcLogger() : LogListener, SessionListener, SdpObserver2 {

    /** Built for a data channel (a DataChannelConnection), which it keeps no reference to. */
    constructor(dataChannel: Any) : this()

    override fun onLog(message: String) {
    }

    override fun onCreateSuccess(sessionDescription: SdpDescription) {
        sessionDescription.toString()
    }

    override fun onSetSuccess() {
    }

    override fun onCreateFailure(error: String?) {
        BaseMeetingsClient.logger?.logE("DataChannelConnection", "setAnswerSDP onCreateFailure=$error")
    }

    override fun onSetFailure(error: String?) {
        BaseMeetingsClient.logger?.logE("DataChannelConnection", "setAnswerSDP onSetFailure=$error")
    }

    override fun onOpen() {
    }

    override fun onMessage(packet: ChatPacket) {
    }

    companion object {
        /**
         * Exposed to Java as a static field. The class holds no state, so one instance serves all
         * callers.
         */
        @JvmField
        val INSTANCE = WebRtcLogger()

        @JvmStatic
        fun logDebug(message: String) {
            BaseMeetingsClient.logger?.logD("VideoSink", message)
        }

        @JvmStatic
        fun logError(message: String) {
            BaseMeetingsClient.logger?.logE("VideoCaptureController", message)
        }
    }
}
