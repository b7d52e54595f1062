/*
 * Ties a WebRTC video track to an optional capture session and drives capture by posting the
 * session's stop and start tasks to the session's handler. Construction and enabling restart
 * capture, disabling schedules a stop, and refresh stops an active capturer before queueing a
 * capture task.
 */
package app.webrtc2

import com.zoho.rtcp_core.rtcp.VideoSink
import org.webrtc.VideoTrack

class LocalVideoTrack(track: VideoTrack, val capturerSession: CapturerSession?) :
    VideoTrackBase(track) {

    init {
        if (capturerSession != null) {
            val stopTask = capturerSession.stopTask
            val handler = capturerSession.handler
            // Removing any pending delayed stop, such as one left by a disable, then posting stop
            // before start makes the handler restart capture in that order.
            handler.removeCallbacks(stopTask)
            handler.post(stopTask)
            handler.post(capturerSession.startTask)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // The library track's flag first, which the upstream's isEnabled and the join's video flag read.
        super.setEnabled(enabled)
        val session = capturerSession
        if (enabled) {
            if (session != null) {
                val stopTask = session.stopTask
                val handler = session.handler
                handler.removeCallbacks(stopTask)
                handler.post(stopTask)
                handler.post(session.startTask)
                // Without a session, enabling does nothing.
                return
            }
        } else if (session != null && session.textureHelper != null) {
            // Stop after 5 seconds unless the session stops immediately
            session.handler.postDelayed(session.stopTask, if (!session.isScreen) 5000L else 0L)
        }
    }

    override fun refresh() {
        val session = capturerSession
        if (session != null) {
            val handler = session.handler
            if (session.textureHelper != null) {
                handler.postDelayed(session.stopTask, 0L)
            }
            // Queued after the stop task on the same handler, so it runs once that stop has
            // finished.
            handler.post(CaptureTask(session, 2))
        }
    }

    fun addSink2(sink: VideoSink) {
        (track as VideoTrack).addSink(sink)
    }

    fun addSink(sink: VideoSink) = addSink2(sink)

    /** What feeds the track: its capture session, if it has one. */
    val source: CapturerSession?
        get() = capturerSession

}
