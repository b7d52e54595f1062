package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * A "codec" entry of a stats report: the codec's MIME type, such as "video/VP8".
 */
data class RTCCodecStats(
    val base: RTCStats,
    val mimeType: String?
)
