/*
 * Builds a label of the form first_second_ICE_CONNECTED from the candidate info that
 * StatsCollector extracts from a stats map. The label is wrapped in an IceConnectedState and
 * passed to launchCollection as an intermediate stage with the stored timestamp, category and
 * source. run has to be called from a coroutine because the stats provider suspends.
 */
package app.meetings

import kotlinx.coroutines.CoroutineScope
import app.metrics.StatsCollector
import app.meetings.SignalType as StatsSource
import app.meetings.IceConnectedState as CandidatePairInfo

 class IceConnectedReporter(
    private val statsProvider: suspend () -> Map<*, *>?,
    private val statsCollector: StatsCollector,
    private val timestamp: Long,
    private val category: ConnectionState,
    private val statsSource: StatsSource,
    private val connectionState: String,
    private val stateType: String
) {
    suspend fun run(scope: CoroutineScope) {
        val builder = StringBuilder()
        val stats = statsProvider()
        if (stats != null) {
            val info = statsCollector.extractCandidateInfo(connectionState, stateType, stats)
            if (info != null) {
                // A null part is skipped along with its underscore. With no stats or no info the
                // label is just ICE_CONNECTED, and with only second = x it is x_ICE_CONNECTED.
                info.first?.let { builder.append(it).append("_") }
                info.second?.let { builder.append(it).append("_") }
            }
        }

        val finalStats = builder.append("ICE_CONNECTED").toString()
        val candidateWrapper = CandidatePairInfo(finalStats)

        statsCollector.launchCollection(
            timestamp,
            category,
            ConnectionStage.INTERMEDIATE,
            statsSource,
            candidateWrapper,
            false,
            null
        )
    }
}
