package app.meetings

import app.metrics.StatsCollector
import org.webrtc.RTCStats

/**
 * Reports an intermediate-stage FAILED state of the peer connection, tagged with any candidate
 * info the stats yield, as its disconnected and closed siblings do.
 */
class PeerFailedReporter(
    private val body: suspend () -> Map<String, RTCStats>?,
    private val resolver: StatsCollector,
    private val connectionId: Long,
    private val transport: ConnectionState,
    private val candidate: SignalType,
    private val userId: String,
    private val deviceId: String,
) {
    suspend fun run() {
        val sb = StringBuilder()
        // "a_b_FAILED", or plain "FAILED" when there are no stats or candidates.
        val stats = body()
        if (stats != null) {
            StatsCollector.findSelectedCandidate(userId, deviceId, stats)?.let {
                it.first?.let { sb.append(it).append("_") }
                it.second?.let { sb.append(it).append("_") }
            }
        }
        val state = FailedResult(sb.append("FAILED").toString())
        resolver.launchCollection(connectionId, transport, ConnectionStage.INTERMEDIATE, candidate, state, false, null)
    }
}
