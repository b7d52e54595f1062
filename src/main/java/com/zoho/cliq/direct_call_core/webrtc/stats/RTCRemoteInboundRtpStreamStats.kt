/*
 * Extends the nested receive-side stream stats with a local id and nullable round-trip and
 * loss-fraction figures.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCRemoteInboundRtpStreamStats(
    val received: RTCReceivedRtpStreamStats,
    val localId: String?,
    val roundTripTime: Double?,
    val totalRoundTripTime: Double?,
    val fractionLost: Double?,
    val roundTripTimeMeasurements: Long?,
)
