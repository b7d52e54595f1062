package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * A "certificate" entry of a stats report.
 */
data class RTCCertificateStats(
    val base: RTCStats,
    val fingerprint: String?,
    val fingerprintAlgorithm: String?,
    val base64Certificate: String?,
    val issuerCertificateId: String?
)
