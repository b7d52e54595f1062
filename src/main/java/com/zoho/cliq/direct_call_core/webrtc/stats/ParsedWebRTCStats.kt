/*
 * Holds one snapshot of WebRTC statistics, sorted into one list per report type and sharing a
 * single timestamp. Every list starts empty and is mutable, so a parser can build the object first
 * and then append entries as it reads reports.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * The lists are val but mutable, so the references are fixed while their contents change; the data
 * class copy() is shallow and shares these list instances.
 */
data class ParsedWebRTCStats(
        val timestamp: Double,
        val codecStats: MutableList<RTCCodecStats> = mutableListOf(),
        val inboundRtpStats: MutableList<RTCInboundRtpStreamStats> = mutableListOf(),
        val outboundRtpStats: MutableList<RTCOutboundRtpStreamStats> = mutableListOf(),
        val remoteInboundRtpStats: MutableList<RTCRemoteInboundRtpStreamStats> = mutableListOf(),
        val remoteOutboundRtpStats: MutableList<RTCRemoteOutboundRtpStreamStats> = mutableListOf(),
        val audioSourceStats: MutableList<RTCAudioSourceStats> = mutableListOf(),
        val videoSourceStats: MutableList<RTCVideoSourceStats> = mutableListOf(),
        val audioPlayoutStats: MutableList<RTCAudioPlayoutStats> = mutableListOf(),
        val peerConnectionStats: MutableList<RTCPeerConnectionStats> = mutableListOf(),
        val dataChannelStats: MutableList<RTCDataChannelStats> = mutableListOf(),
        val transportStats: MutableList<RTCTransportStats> = mutableListOf(),
        val iceCandidateStats: MutableList<RTCIceCandidateStats> = mutableListOf(),
        val iceCandidatePairStats: MutableList<RTCIceCandidatePairStats> = mutableListOf(),
        val certificateStats: MutableList<RTCCertificateStats> = mutableListOf()
) {
    /**
     * Lets callers, including Java ones that cannot use Kotlin default arguments, pass only the
     * timestamp.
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
