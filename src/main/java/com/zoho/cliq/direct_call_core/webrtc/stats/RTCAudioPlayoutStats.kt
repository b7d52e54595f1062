/*
 * Holds one audio playout stats entry, pairing the common fields in base with nullable playout
 * counts and durations.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCAudioPlayoutStats(
        val base: RTCStats,
        val kind: String?,
        val synthesizedSamplesDuration: Double?,
        val synthesizedSamplesEvents: Long?,
        val totalSamplesDuration: Double?,
        val totalPlayoutDelay: Double?,
        val totalSamplesCount: Long?
)
