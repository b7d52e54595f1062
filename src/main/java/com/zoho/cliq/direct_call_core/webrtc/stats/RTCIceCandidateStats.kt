/*
 * Holds one ICE candidate's stats entry, pairing the shared RTCStats base with candidate-specific
 * fields.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * Every field except base is nullable, so any candidate detail may be absent.
 */
data class RTCIceCandidateStats(
    val base: RTCStats,
    val transportId: String?,
    val address: String?,
    val port: Long?,
    val protocol: String?,
    val candidateType: String?,
    val priority: Long?,
    val url: String?,
    val relayProtocol: String?,
    val foundation: String?,
    val relatedAddress: String?,
    val relatedPort: Long?,
    val usernameFragment: String?,
    val tcpType: String?,
    val networkType: String?,
    val networkAdapterType: String?,
)
