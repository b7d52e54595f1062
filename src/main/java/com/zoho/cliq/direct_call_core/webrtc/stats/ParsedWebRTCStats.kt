package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * One snapshot of stats at a timestamp, grouped by type. Each default list is created fresh per
 * instance, so two snapshots never share a list. Since this is a data class, equality compares the
 * timestamp and every list.
 */
data class ParsedWebRTCStats(
        val timestamp: Double,
        val codecStats: List<RTCCodecStats> = mutableListOf(),
        val inboundRtpStats: List<RTCInboundRtpStreamStats> = mutableListOf(),
        val outboundRtpStats: List<RTCOutboundRtpStreamStats> = mutableListOf(),
        val remoteInboundRtpStats: List<RTCRemoteInboundRtpStreamStats> = mutableListOf(),
        val remoteOutboundRtpStats: List<RTCRemoteOutboundRtpStreamStats> = mutableListOf(),
        val audioSourceStats: List<RTCAudioSourceStats> = mutableListOf(),
        val videoSourceStats: List<RTCVideoSourceStats> = mutableListOf(),
        val audioPlayoutStats: List<RTCAudioPlayoutStats> = mutableListOf(),
        val peerConnectionStats: List<RTCPeerConnectionStats> = mutableListOf(),
        val dataChannelStats: List<RTCDataChannelStats> = mutableListOf(),
        val transportStats: List<RTCTransportStats> = mutableListOf(),
        val iceCandidateStats: List<RTCIceCandidateStats> = mutableListOf(),
        val iceCandidatePairStats: List<RTCIceCandidatePairStats> = mutableListOf(),
        val certificateStats: List<RTCCertificateStats> = mutableListOf()
) {
    /**
     * Gives Java callers a one-argument constructor, because they cannot use Kotlin default
     * arguments; every list starts empty.
     */
    constructor(timestamp: Double) : this(
            timestamp,
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf(),
            mutableListOf()
    )
}
