/*
 * Inside a producer scope, connects the call's screen stream when that stream and its video stream
 * exist but no peer connection is set yet. It first fills in the stream's fields from the call and
 * attaches a PeerConnectionObserver bound to this producer, then suspends in waitForVideo.
 */
package app.meetings

import app.callback.ContentTypeException
import app.tasks.ApiHelpers
import kotlinx.coroutines.channels.ProducerScope

public suspend fun ProducerScope<MeetingsMediaData>.connectVideo(
    call: CallSession,
    requireVideo: Boolean,
    videoSource: MediaServerReachabilityHandler,
    listener: ConnectionState
) {
    val stream = call.screenStream
    if (stream != null && stream.videoStream != null) {
        // The peer-connection check means a repeated call only waits again and does not connect
        // the same stream twice.
        if (stream.peerConnection == null) {
            val userName = call.userName
            val sessionId = call.sessionId
            val participants = call.participants
            stream.turnUsername = userName
            stream.turnPassword = sessionId
            stream.turnServers = participants
            stream.statsConfig = PeerConnectionObserver(this, call, listener, 2)
            stream.connect(listener)
        }
        ApiHelpers.waitForVideo(this)
    } else if (!requireVideo) {
        throw ContentTypeException("Video track is not created", null)
    }
}

/** The video producer ends as the others do: when its channel closes. */
private suspend fun ApiHelpers.waitForVideo(scope: kotlinx.coroutines.CoroutineScope) = awaitSync(scope)
