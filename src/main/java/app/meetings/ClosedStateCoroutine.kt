/*
 * Builds a closed-state label from call stats and records it as an intermediate connection event.
 * run awaits the callback's stats map and asks StatsCollector.extractCandidateInfo for a pair of
 * parts. Each part that is present is joined before "CLOSED", and the label goes to
 * launchCollection wrapped in ClosedState. A private extension forwards those named arguments in
 * order.
 */
package app.meetings

import app.metrics.StatsCollector

/**
 * Closed-state logger — builds a `"${first}_${second}_CLOSED"` token from the
 * stats map returned by [callback] via [StatsCollector.extractCandidateInfo]
 * and hands it to [StatsCollector.launchCollection] with
 * [ConnectionStage.INTERMEDIATE].
 */
internal class ClosedStateCoroutine(
    private val callback: suspend () -> Map<String, Any?>?,
    private val manager: StatsCollector,
    private val timestamp: Long,
    private val state: ConnectionState,
    private val signal: SignalType,
    private val meetingId: String,
    private val participantId: String,
) {
    suspend fun run() {
        val sb = StringBuilder()
        val current = callback()
        // A null stats map or a null pair skips straight to the bare label.
        if (current != null) {
            val pair = StatsCollector.extractCandidateInfo(entityId = meetingId, meetingId = participantId, statsMap = current)
            if (pair != null) {
                // Each non-null part adds itself and an underscore: ("a", null) gives "a_CLOSED",
                // and ("a", "b") gives "a_b_CLOSED".
                if (pair.first != null) sb.append(pair.first).append("_")
                if (pair.second != null) sb.append(pair.second).append("_")
            }
        }
        sb.append("CLOSED")
        // The event is sent with a false sub-state and no meeting id.
        manager.launchCollection(
            timestamp = timestamp,
            clientId = state,
            logStatus = ConnectionStage.INTERMEDIATE,
            signalType = signal,
            state = ClosedState(sb.toString()),
            subState = false,
            meetingId = null,
        )
    }
}

/** launchCollection under the names this logger passes. */
private fun StatsCollector.launchCollection(
    timestamp: Long, clientId: ConnectionState, logStatus: ConnectionStage, signalType: SignalType?,
    state: InlineStringValue?, subState: Boolean, meetingId: Long?,
) = launchCollection(timestamp, clientId, logStatus, signalType, state, subState, meetingId)
