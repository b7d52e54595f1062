/*
 * Holds one transport statistics record, keeping the shared base fields in a nested RTCStats
 * value.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * Each metric is nullable, so a missing value stays null instead of becoming zero.
 */
data class RTCTransportStats(
    val base: RTCStats,
    val packetsSent: Long?,
    val packetsReceived: Long?,
    val bytesSent: Long?,
    val bytesReceived: Long?,
    val iceRole: String?,
    val iceLocalUsernameFragment: String?,
    val dtlsState: String?,
    val iceState: String?,
    val selectedCandidatePairId: String?,
    val localCertificateId: String?,
    val remoteCertificateId: String?,
    val tlsVersion: String?,
    val dtlsCipher: String?,
    val dtlsRole: String?,
    val srtpCipher: String?,
    val selectedCandidatePairChanges: Long?,
    val ccFbMessagesSent: Long?,
    val ccFbMessagesReceived: Long?,
)
