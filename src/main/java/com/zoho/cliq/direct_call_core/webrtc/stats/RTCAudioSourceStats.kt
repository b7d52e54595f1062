package com.zoho.cliq.direct_call_core.webrtc.stats

/**
 * A "media-source" entry of kind audio: the level of the local microphone.
 */
data class RTCAudioSourceStats(
    val mediaSource: RTCMediaSourceStats,
    val audioLevel: Double?
)
