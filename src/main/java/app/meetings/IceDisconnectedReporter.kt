/*
 * Reads connection stats and, if there are any, takes up to two candidate values for this user and
 * device from them. Each value found is prefixed with an underscore to an ICE_DISCONNECTED label.
 * For example, values "a" and "b" give "a_b_ICE_DISCONNECTED". The label is reported to the
 * collector at the INTERMEDIATE stage.
 */
package app.meetings

import app.metrics.StatsCollector

class IceDisconnectedReporter(
    private val body: suspend () -> Map<String, *>?,
    private val resolver: StatsCollector,
    private val connectionId: Long,
    private val transport: ConnectionState,
    private val candidate: SignalType,
    private val userId: String,
    private val deviceId: String,
) {
    suspend fun run() {
        val sb = StringBuilder()
        val stats = body()
        if (stats != null) {
            // When the stats or the result are null, the label is just "ICE_DISCONNECTED".
            val candidates = resolver.extractCandidateInfo(userId, deviceId, stats)
            candidates?.let {
                it.first?.let { sb.append(it).append("_") }
                it.second?.let { sb.append(it).append("_") }
            }
        }
        val state = IceDisconnected(sb.append("ICE_DISCONNECTED").toString())
        resolver.launchCollection(connectionId, transport, ConnectionStage.INTERMEDIATE, candidate, state, false, null)
    }
}
