/*
 * Acts as a listener for log, session and SDP callbacks and ignores everything except SDP create
 * and set failures, which go to BaseMeetingsClient.logSink as errors. The companion holds one
 * shared instance and static helpers that forward lines under fixed tags. When no logSink is set,
 * every logging call does nothing.
 */
package app.meetings

import app.diagnostics.LogListener
import app.logging.BaseMeetingsClient
import app.signaling.SignalMessage
import app.webrtc2.SdpDescription
import app.webrtc2.SdpObserver2
import app.webrtc2.SessionListener

class WebRtcLogger() : LogListener, SessionListener, SdpObserver2 {

    constructor(dataChannel: DataChannelConnection) : this()

    override fun onLog(message: String) {
    }

    override fun onCreateSuccess(sessionDescription: SdpDescription) {
        sessionDescription.toString()
    }

    override fun onSetSuccess() {
    }

    override fun onCreateFailure(error: String?) {
        BaseMeetingsClient.logSink?.logE("DataChannelConnection", "setAnswerSDP onCreateFailure=$error")
    }

    override fun onSetFailure(error: String?) {
        BaseMeetingsClient.logSink?.logE("DataChannelConnection", "setAnswerSDP onSetFailure=$error")
    }

    override fun onOpen() {
    }

    override fun onMessage(message: SignalMessage) {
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
            BaseMeetingsClient.logSink?.logD("VideoSink", message)
        }

        @JvmStatic
        fun logError(message: String) {
            BaseMeetingsClient.logSink?.logE("VideoCaptureController", message)
        }
    }
}
