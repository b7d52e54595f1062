/*
 * Reports an ICE close by pulling one stats report and letting the collector extract up to two
 * candidate names. It then launches an INTERMEDIATE-stage collection carrying an IceClosedState
 * message.
 */
package app.meetings

import app.metrics.StatsCollector
import app.meetings.ConnectionState as PeerState
import app.meetings.SignalType as AdditionalInfo

internal suspend fun notifyIceClosed(
    statsProvider: suspend () -> Map<String, Any?>?,
    collector: StatsCollector,
    rtcpId: Long,
    subCategory: PeerState,
    additionalInfo: AdditionalInfo?,
    sessionId: String,
    tag: String
) {
    val report = statsProvider()
    val logBuilder = StringBuilder()
    val info = report?.let { collector.extractCandidateInfo(sessionId, tag, it) }
    // Prefix the message with the known candidate parts.
    info?.let {
        // With first "a" and second null the message is "a_ICE_CLOSED"; a null report or null info
        // gives plain "ICE_CLOSED".
        it.first?.let { name -> logBuilder.append(name).append("_") }
        it.second?.let { name -> logBuilder.append(name).append("_") }
    }
    logBuilder.append("ICE_CLOSED")
    val message = IceClosedState(logBuilder.toString())
    collector.launchCollection(rtcpId, subCategory, ConnectionStage.INTERMEDIATE, additionalInfo, message, false, null)
}
