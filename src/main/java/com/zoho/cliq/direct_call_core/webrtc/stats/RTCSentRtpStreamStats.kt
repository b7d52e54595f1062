/*
 * Adds nullable sent-packet and sent-byte counts to an RTP stream's stats.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

data class RTCSentRtpStreamStats(
    val rtpStream: RTCRtpStreamStats,
    val packetsSent: Long?,
    val bytesSent:Long?
)
