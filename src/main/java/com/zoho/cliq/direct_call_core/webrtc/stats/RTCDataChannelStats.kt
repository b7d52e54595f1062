/*
 * Holds one data channel's statistics next to a shared base record, and every other field is
 * nullable.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCDataChannelStats(
    val base: RTCStats,
    val label: String?,
    val protocol: String?,
    val dataChannelIdentifier: Long?,
    val state: String?,
    val messagesSent: Long?,
    val bytesSent: Long?,
    val messagesReceived: Long?,
    val bytesReceived: Long?
)
