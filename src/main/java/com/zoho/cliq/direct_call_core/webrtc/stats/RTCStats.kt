/*
 * Holds an id, a type tag and a Double timestamp for one stats entry.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCStats(
    val id: String,
    val type: String,
    val timestamp: Double
)
