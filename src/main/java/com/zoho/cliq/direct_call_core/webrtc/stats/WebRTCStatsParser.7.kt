package com.zoho.cliq.direct_call_core.webrtc.stats

import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE
import org.webrtc.RTCStatsReport

/**
 * Turns an RTCStatsReport into ParsedWebRTCStats, grouping entries into per-type lists; parsing
 * errors are logged and never thrown to the caller.
 */
class WebRTCStatsParser {
    
    companion object {
        private const val TAG = "WebRTCStatsParser"
    }
    
    /**
     * Parse RTCStatsReport into structured ParsedWebRTCStats
     */
    fun parseStats(report: RTCStatsReport): ParsedWebRTCStats {
        try {
            // The report timestamp is in microseconds; dividing by 1000 gives milliseconds, so
            // 2_500_000 µs becomes 2500.0.
            val timestamp = (report.timestampUs / 1000).toDouble()
            val parsed = ParsedWebRTCStats(timestamp)

            report.statsMap.entries.forEach { entry ->
                val key = entry.key
                val stats = entry.value
                // Each entry has its own try so one malformed entry is logged and skipped while
                // the rest are still parsed.
                try {
                    val members = stats.members
                    // Entries with no readable type are skipped; return@forEach moves on to the
                    // next entry.
                    val type = extractType(stats) ?: return@forEach
                    
                    // Types not listed here are ignored, and a null parse result adds nothing.
                    when (type) {
                        "codec" -> parseCodec(key, type, timestamp, members)?.let {
                            parsed.codecStats.add(it)
                        }
                        "certificate" -> parseCertificate(key, type, timestamp, members)?.let {
                            parsed.certificateStats.add(it)
                        }
                        "peer-connection" -> parsePeerConnection(key, type, timestamp, members)?.let {
                            parsed.peerConnectionStats.add(it)
                        }
                        "data-channel" -> parseDataChannel(key, type, timestamp, members)?.let {
                            parsed.dataChannelStats.add(it)
                        }
                        "transport" -> parseTransport(key, type, timestamp, members)?.let {
                            parsed.transportStats.add(it)
                        }
                        "media-source" -> parseMediaSource(key, type, timestamp, members, parsed)
                        "media-playout" -> parseAudioPlayout(key, type, timestamp, members)?.let {
                            parsed.audioPlayoutStats.add(it)
                        }
                        "local-candidate", "remote-candidate" -> parseIceCandidate(key, type, timestamp, members)?.let {
                            parsed.iceCandidateStats.add(it)
                        }
                        "candidate-pair" -> parseIceCandidatePair(key, type, timestamp, members)?.let {
                            parsed.iceCandidatePairStats.add(it)
                        }
                        "inbound-rtp" -> parseInboundRtp(key, type, timestamp, members)?.let {
                            parsed.inboundRtpStats.add(it)
                        }
                        "outbound-rtp" -> parseOutboundRtp(key, type, timestamp, members)?.let {
                            parsed.outboundRtpStats.add(it)
                        }
                        "remote-inbound-rtp" -> parseRemoteInboundRtp(key, type, timestamp, members)?.let {
                            parsed.remoteInboundRtpStats.add(it)
                        }
                        "remote-outbound-rtp" -> parseRemoteOutboundRtp(key, type, timestamp, members)?.let {
                            parsed.remoteOutboundRtpStats.add(it)
                        }
                    }
                } catch (e: Exception) {
                    callLogE(this@WebRTCStatsParser, "$TAG: Error parsing stats for $key: ${e.message}")
                }
            }

            callLogD(this@WebRTCStatsParser, "$TAG: Parsed ${parsed.inboundRtpStats.size} inbound, " +
                    "${parsed.outboundRtpStats.size} outbound RTP stats")
            
            return parsed
        } catch (e: Exception) {
            callLogE(this@WebRTCStatsParser, "$TAG: Error parsing stats report: ${e.message}")
        }
        
        // On a report-level failure an empty result is returned, stamped with the current
        // wall-clock time in milliseconds rather than the report's timestamp.
        return ParsedWebRTCStats(System.currentTimeMillis().toDouble())
    }

}
