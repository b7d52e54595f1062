package com.zoho.cliq.direct_call_core.webrtc.stats

import com.zoho.cliq.direct_call_core.loggers.callLogE

class WebRTCStatsParser {

    // Builds remote inbound RTP stats from a raw stats map; returns null when "ssrc" or "kind" is missing.
    private fun parseRemoteInboundRtp(id: String, type: String, timestamp: Double, map: Map<String, Any?>): RTCRemoteInboundRtpStreamStats? {
        return try {
            // Casting through Number accepts Int, Long or Double; a Double is truncated, so 1234.9
            // becomes 1234. A value of any other type counts as missing.
            val ssrc = (map["ssrc"] as? Number)?.toLong() ?: return null
            val kind = map["kind"] as? String ?: return null
            // Arguments are positional, so their order must match each constructor. Optional
            // fields that are absent or of another type become null rather than dropping the
            // record.
            RTCRemoteInboundRtpStreamStats(
                RTCReceivedRtpStreamStats(
                    RTCRtpStreamStats(
                        RTCStats(id, type, timestamp),
                        ssrc, kind,
                        map["transportId"] as? String,
                        map["codecId"] as? String
                    ),
                    (map["packetsReceived"] as? Number)?.toLong(),
                    (map["packetsLost"] as? Number)?.toLong(),
                    (map["jitter"] as? Number)?.toDouble(),
                    (map["packetsDiscarded"] as? Number)?.toLong(),
                    (map["packetsRepaired"] as? Number)?.toLong(),
                    (map["burstPacketsLost"] as? Number)?.toLong(),
                    (map["burstPacketsDiscarded"] as? Number)?.toLong(),
                    (map["burstLossCount"] as? Number)?.toLong(),
                    (map["burstDiscardCount"] as? Number)?.toLong(),
                    (map["burstLossRate"] as? Number)?.toDouble(),
                    (map["burstDiscardRate"] as? Number)?.toDouble(),
                    (map["gapLossRate"] as? Number)?.toDouble(),
                    (map["gapDiscardRate"] as? Number)?.toDouble(),
                    (map["framesDropped"] as? Number)?.toLong()
                ),
                (map["localId"] as? String),
                (map["roundTripTime"] as? Number)?.toDouble(),
                (map["totalRoundTripTime"] as? Number)?.toDouble(),
                (map["fractionLost"] as? Number)?.toDouble(),
                (map["roundTripTimeMeasurements"] as? Number)?.toLong()
            )
        } catch (e: Exception) {
            // A thrown exception also yields null, so callers cannot tell a failed parse from a
            // missing ssrc or kind.
            callLogE(this@WebRTCStatsParser, "WebRTCStatsParser: Error parsing remote inbound RTP: ${e.message}")
            null
        }
    }
}
