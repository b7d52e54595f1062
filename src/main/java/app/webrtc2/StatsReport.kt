/*
 * Wraps a WebRTC stats report, copying each entry into a map of wrappers under the report's own
 * keys; toString returns the report's own text.
 */
package app.webrtc2

import org.webrtc.RTCStatsReport

class StatsReport(val report: RTCStatsReport) {

    val stats = mutableMapOf<String, StatsEntry>()
    val statsMap: Map<String, StatsEntry>
        get() = stats

    /** The entries, as the data channel's stats fetch reads them. */
    val value get() = stats

    init {
        val timeStampUs = report.timestampUs
        val statsMap = report.statsMap
        statsMap.forEach { (key, value) -> stats[key] = StatsEntry(value) }
    }

    override fun toString(): String {
        return report.toString()
    }

}
