/*
 * Wraps base stats with a stream's SSRC, kind and nullable link ids.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCRtpStreamStats(
    val base: RTCStats,
    val ssrc: Long,
    val kind: String,
    val transportId: String?,
    val codecId: String?
)
