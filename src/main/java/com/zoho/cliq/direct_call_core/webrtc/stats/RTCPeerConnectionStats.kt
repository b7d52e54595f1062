/*
 * Pairs the RTCStats base with nullable data channel counters for one peer connection.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCPeerConnectionStats(
    val base: RTCStats,
    val dataChannelsOpened: Long?,
    val dataChannelsClosed: Long?,
    val dataChannelsRequested: Long?,
    val dataChannelsAccepted: Long?,
)
