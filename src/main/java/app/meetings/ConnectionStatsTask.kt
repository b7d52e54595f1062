package app.meetings

import kotlin.coroutines.Continuation
import org.webrtc.RTCStats

/*
 * The stats blocks that a connection's ICE and peer state trackers run (TextCompat.trackByKind and
 * trackByType, started from SignalingCoroutine): the connection's current RTC stats by id, or
 * null without a peer connection. [kind] says which tracker asked (1 ICE, 2 peer state; the data
 * channel's 0 ICE, 1 peer state); both read the same stats.
 */

class UpStreamTask(private val connection: UpStreamConnection, continuation: Continuation<*>?, private val kind: Int) :
    suspend () -> Map<String, RTCStats>? {
    override suspend fun invoke(): Map<String, RTCStats>? = connection.peerConnection?.getStats2()?.report?.statsMap
}

internal class DownStreamTask(private val connection: DownStreamConnection, continuation: Continuation<*>?, private val kind: Int) :
    suspend () -> Map<String, RTCStats>? {
    override suspend fun invoke(): Map<String, RTCStats>? = connection.connection?.getStats2()?.report?.statsMap
}

class DataChannelTask(private val connection: DataChannelConnection, continuation: Continuation<*>?, private val kind: Int) :
    suspend () -> Map<String, RTCStats>? {
    override suspend fun invoke(): Map<String, RTCStats>? = connection.peerConnection?.getStats2()?.report?.statsMap
}
