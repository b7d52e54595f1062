package app.camera.pipeline

import app.meetings.ConnectionState
import app.meetings.MediaOperation
import app.meetings.MeetingsClient
import app.meetings.MeetingsMediaData
import app.meetings.confId
import app.util.toLongValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Follows a downstream's media flow for a peer of the conference (kind 4: the screen share,
 * whose peer is [sessionId]): each ANSWER its connection makes goes to the server as the peer's
 * answer, with its candidate and reconnect flag, launched on IO in [scope]. The observer of the
 * connection handles the other values (reconnects, readiness) itself.
 */
class ScopedCollector(
    private val scope: CoroutineScope,
    private val client: MeetingsClient,
    private val sessionId: String,
    private val connectionState: ConnectionState,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val data = value as? MeetingsMediaData ?: return
        if (data.mediaOperation != MediaOperation.ANSWER) return
        val confId = client.state.confId ?: return
        val sdp = data.sdp ?: return
        scope.launch(Dispatchers.IO) {
            client.repository.sendPeerInit(confId, sessionId, sdp, data.iceCandidate?.sdp, data.reconnection, connectionState.toLongValue())
        }
    }
}
