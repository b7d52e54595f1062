package app.meetings

import app.metrics.StatsCollector

/**
 * Builds a status label from the fetched stats, ending in CONNECTED, and
 * reports it to the collector as an intermediate connection stage.
 */
internal suspend fun reportStatus(
    fetchStats: suspend () -> Map<String, *>?,
    collector: StatsCollector,
    networkType: Long,
    currentState: ConnectionState,
    serviceId: SignalType,
    mimeType: String,
    result: String,
) {
    // Example: a pair of "a" and null gives "a_CONNECTED". Null stats or a null pair give just
    // "CONNECTED".
    val builder = StringBuilder()
    val stats = fetchStats()
    stats?.let {
        val info = StatsCollector.extractCandidateInfo(mimeType, result, it)
        info?.let { pair ->
            pair.first?.let { v -> builder.append(v).append("_") }
            pair.second?.let { v -> builder.append(v).append("_") }
        }
    }
    builder.append("CONNECTED")
    collector.launchCollection(
        networkType,
        currentState,
        ConnectionStage.INTERMEDIATE,
        serviceId,
        ConnectedState(builder.toString()),
        false,
        null
    )
}
