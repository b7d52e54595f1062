/*
 * Wraps the nested send-side stream stats with a local id, a remote timestamp, a report count and
 * nullable round-trip figures.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCRemoteOutboundRtpStreamStats(
    val sent: RTCSentRtpStreamStats,
    val localId: String?,
    val remoteTimestamp: Double?,
    val reportsSent: Long?,
    val roundTripTime: Double?,
    val totalRoundTripTime: Double?,
    val roundTripTimeMeasurements: Long?
)
