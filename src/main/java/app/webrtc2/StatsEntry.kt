package app.webrtc2

import org.webrtc.RTCStats

/** One entry of a stats report: its type, id and named values. */
class StatsEntry(val stats: RTCStats) {
    val type: String
        get() = stats.type
    val id: String
        get() = stats.id
    val values: Map<String, Any>
        get() = stats.members
    val members: Map<String, Any>
        get() = stats.members

    override fun toString(): String = stats.toString()
}
