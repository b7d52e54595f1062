/*
 * Turns one raw WebRTC stats entry into a typed remote outbound RTP record by nesting base stats,
 * stream identity and sent counters. Only ssrc and kind are required, and the other fields may be
 * null.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

import com.zoho.cliq.direct_call_core.loggers.callLogE

class WebRTCStatsParser {

    /**
     * Parse remote outbound RTP stats from raw stats map.
     */
    private fun parseRemoteOutboundRtp(id: String, type: String, timestamp: Double, map: Map<String, Any>): RTCRemoteOutboundRtpStreamStats? {
        return try {
            // The Number cast accepts any numeric boxing, so an Int 1234 becomes 1234L. A missing
            // or non-numeric ssrc makes the whole method return null.
            val ssrc = (map["ssrc"] as? Number)?.toLong() ?: return null
            val kind = map["kind"] as? String ?: return null
            val rtpStreamStats = RTCRtpStreamStats(
                stats = RTCStats(id, type, timestamp),
                ssrc = ssrc,
                kind = kind,
                transportId = map["transportId"] as? String,
                codecId = map["codecId"] as? String
            )

            // Because as? yields null instead of throwing, an absent or mistyped optional key
            // becomes null. An Int roundTripTime of 0 still becomes 0.0.
            RTCRemoteOutboundRtpStreamStats(
                stats = RTCSentRtpStreamStats(
                    rtpStreamStats = rtpStreamStats,
                    packetsSent = (map["packetsSent"] as? Number)?.toLong(),
                    bytesSent = (map["bytesSent"] as? Number)?.toLong()
                ),
                localId = map["localId"] as? String,
                remoteTimestamp = (map["remoteTimestamp"] as? Number)?.toDouble(),
                reportsSent = (map["reportsSent"] as? Number)?.toLong(),
                roundTripTime = (map["roundTripTime"] as? Number)?.toDouble(),
                totalRoundTripTime = (map["totalRoundTripTime"] as? Number)?.toDouble(),
                roundTripTimeMeasurements = (map["roundTripTimeMeasurements"] as? Number)?.toLong()
            )
        } catch (e: Exception) {
            // Any exception is logged and reported to the caller as null, the same as a missing
            // required key.
            callLogE(this, "WebRTCStatsParser: Error parsing remote outbound RTP: ${e.message}")
            null
        }
    }

}
