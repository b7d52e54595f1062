/*
 * Holds the receive-side counters of one RTP stream and nests the shared stream fields in
 * rtpStream; every metric is nullable, so a value that is absent stays null rather than becoming
 * zero.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCReceivedRtpStreamStats(
    val rtpStream: RTCRtpStreamStats,
    val packetsReceived: Long?,
    val packetsLost: Long?,
    val jitter: Double?,
    val packetsDiscarded: Long?,
    val packetsRepaired: Long?,
    val burstPacketsLost: Long?,
    val burstPacketsDiscarded: Long?,
    val burstLossCount: Long?,
    val burstDiscardCount: Long?,
    val burstLossRate: Double?,
    val burstDiscardRate: Double?,
    val gapLossRate: Double?,
    val gapDiscardRate: Double?,
    val framesDropped: Long?,
)
