/*
 * Adds video dimensions and frame counts to shared media-source stats.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCVideoSourceStats(
    val mediaSource: RTCMediaSourceStats,
    val width: Long?,
    val height: Long?,
    val frames: Long?,
    val framesPerSecond: Double?,
)
