/*
 * Pairs the RTCStats base with a media source's nullable track identifier and kind.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCMediaSourceStats(
    val base: RTCStats,
    val trackIdentifier: String?,
    val kind: String?,
)
