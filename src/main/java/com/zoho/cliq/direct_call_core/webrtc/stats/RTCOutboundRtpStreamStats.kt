/*
 * Holds one outbound RTP stream statistics report as an immutable value, combining a nested
 * RTCSentRtpStreamStats with the outbound-specific encoder, frame, retransmission, feedback and
 * quality-limitation figures.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * Every field except sent is nullable, so an absent figure is kept as null rather than zero, and
 * callers must null-check each one; equality and copy come from the data class over all of them.
 */
data class RTCOutboundRtpStreamStats(
    val sent: RTCSentRtpStreamStats,
    val mid: String?,
    val mediaSourceId: String?,
    val remoteId: String?,
    val rid: String?,
    val headerBytesSent: Long?,
    val retransmittedPacketsSent: Long?,
    val retransmittedBytesSent: Long?,
    val rtxSsrc: Long?,
    val targetBitrate: Double?,
    val totalEncodedBytesTarget: Long?,
    val frameWidth: Long?,
    val frameHeight: Long?,
    val framesPerSecond: Double?,
    val framesSent: Long?,
    val hugeFramesSent: Long?,
    val framesEncoded: Long?,
    val keyFramesEncoded: Long?,
    val totalEncodeTime: Double?,
    val totalPacketSendDelay: Double?,
    val qualityLimitationReason: String?,
    val qualityLimitationDurations: Map<String, Double>?,
    val qualityLimitationResolutionChanges: Long?,
    val perDscpPacketsSent: Map<String, Long>?,
    val nackCount: Long?,
    val firCount: Long?,
    val pliCount: Long?,
    val sliCount: Long?,
    val qpSum: Long?,
    val active: Boolean?,
    val encoderImplementation: String?,
    val powerEfficientEncoder: Boolean?,
    val scalabilityMode: String?,
    val spatialLayerId: Long?,
    val temporalLayerId: Long?,
    val contentType: String?,
)
