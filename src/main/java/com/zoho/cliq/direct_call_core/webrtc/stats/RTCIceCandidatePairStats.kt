package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * Data class for RTCIceCandidatePairStats.
 * 
 * This represents statistics about a pair of ICE candidates used for connectivity,
 * including state, nomination status, and performance metrics.
 */
data class RTCIceCandidatePairStats(
    val base: RTCStats,
    val transportId: String?,
    val localCandidateId: String?,
    val remoteCandidateId: String?,
    val state: String?,
    val nominated: Boolean?,
    val packetsSent: Long?, // The total number of packets sent on this candidate pair
    val packetsReceived: Long?, // The total number of packets received on this candidate pair
    val bytesSent: Long?, // The total number of bytes sent on this candidate pair
    val bytesReceived: Long?, // The total number of bytes received on this candidate pair
    val lastPacketSentTimestamp: Double?, // The timestamp at which the latest packet was last sent on this candidate pair
    val lastPacketReceivedTimestamp: Double?, // The timestamp at which the latest packet was last received on this candidate pair
    val totalRoundTripTime: Double?, // The sum of all round trip time measurements
    val currentRoundTripTime: Double?, // The latest round trip time measured
    val availableOutgoingBitrate: Double?, // The estimated total available bitrate for sending media out on this candidate pair
    val availableIncomingBitrate: Double?, // The estimated total available bitrate for receiving media on this candidate pair
    val requestsReceived: Long?, // Represents the number of connectivity checks received
    val requestsSent: Long?, // Represents the number of connectivity checks sent
    val responsesReceived: Long?, // Represents the number of connectivity check responses received
    val responsesSent: Long?, // Represents the number of connectivity check responses sent
    val consentRequestsSent: Long?, // Represents the number of consent requests sent
    val packetsDiscardedOnSend: Long?, // The total number of packets for this candidate pair that have been discarded on send
    val bytesDiscardedOnSend: Long? // The total number of bytes for this candidate pair that have been discarded on send
)
