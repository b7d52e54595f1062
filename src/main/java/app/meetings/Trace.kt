package app.meetings

import app.metrics.StatsCollector

/**
 * A connection of [state] whose ICE timeout fired at [time] ([timedOut]), as the tracker keeps it
 * until the connection finishes.
 */
data class Trace(
    val time: Long,
    val timedOut: Boolean,
    val tracker: StatsCollector,
    val type: SignalType?,
    val state: ConnectionState,
)
