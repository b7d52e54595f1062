/*
 * Turns an org.webrtc RTCStatsReport into a ParsedWebRTCStats object whose typed lists hold one
 * entry per recognised stats record. parseStats walks the report's stats map, reads each record's
 * type from its string form, and sends the record to a per-type builder that copies named members
 * into the matching data class. Media sources are handled differently: their builder appends to
 * the result directly. Three readers with the same rules (extractValue, the value extension and
 * safeCast) convert raw members to Long, Double, String or Boolean, while the ICE candidate and
 * remote RTP builders cast members inline. A bad member becomes null, a bad record is logged and
 * skipped, and a failure of the whole pass yields an empty result.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE
import org.webrtc.RTCStatsReport
import java.util.regex.Pattern

/**
 * Has no instance fields, so each call works only on the report it is given and one instance can
 * be reused for every report.
 */
class WebRTCStatsParser {
    
    companion object {
        /**
         * Prefix for the log lines in parseStats and parseMediaSource; the RTP builders spell the
         * same text out in their messages.
         */
        private const val TAG = "WebRTCStatsParser"
    }
    
    /**
     * Parse RTCStatsReport into structured ParsedWebRTCStats
     */
    fun parseStats(report: RTCStatsReport): ParsedWebRTCStats {
        // This outer try catches failures outside the per-entry guard, such as reading timestampUs
        // or statsMap; errors inside one entry are caught further down and never reach it.
        try {
            // timestampUs is in microseconds, and the Long division by 1000 truncates to whole
            // milliseconds before the conversion: 5_123_999 µs gives 5123 and then 5123.0,
            // dropping the 999 µs. Every record built from this report shares this one timestamp.
            val timestamp = (report.timestampUs / 1000).toDouble()
            // Accumulator that the when-branches below append to; its timestamp is the report's,
            // not the time of parsing.
            val parsed = ParsedWebRTCStats(timestamp)

            // The map key is the record id and becomes the id of the object built from it. Records
            // are appended in the map's iteration order, so each list follows that order.
            report.statsMap.entries.forEach { entry ->
                val key = entry.key
                val stats = entry.value
                // Per-entry guard: an exception in one record is logged with its key and the loop
                // moves on, so one malformed record does not cost the others.
                try {
                    val members = stats.members
                    // A record whose type cannot be read is skipped without a log; return@forEach
                    // ends only this lambda call, not parseStats.
                    val type = extractType(stats) ?: return@forEach
                    
                    // Type strings must match exactly, including case and hyphens. A type with no
                    // branch falls through and is dropped silently, and a builder that returns
                    // null also leaves nothing behind because of the ?.let.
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

            // The debug summary counts only the two RTP lists. A count of 0 can mean there were no
            // such records, or that every one lacked ssrc or kind.
            callLogD(this@WebRTCStatsParser, "$TAG: Parsed ${parsed.inboundRtpStats.size} inbound, " +
                    "${parsed.outboundRtpStats.size} outbound RTP stats")
            
            return parsed
        } catch (e: Exception) {
            // Reached only when something outside the per-entry guard throws; the partly filled
            // result is discarded.
            callLogE(this@WebRTCStatsParser, "$TAG: Error parsing stats report: ${e.message}")
        }
        
        // Failure path: an empty result stamped with System.currentTimeMillis rather than the
        // report's clock, so callers always get an object, never null.
        return ParsedWebRTCStats(System.currentTimeMillis().toDouble())
    }


    /**
     * Reads the record's type from its toString text rather than from a member. The regex captures
     * everything after "type:" and any spaces, up to the next comma or closing brace. For a string
     * containing "type: codec, id: x" the result is "codec". Returns null when no match is found
     * or when anything throws.
     */
    private fun extractType(stats: org.webrtc.RTCStats): String? {
        return try {
            val str = stats.toString()
            // find stops at the first match in the text, so the first "type:" occurrence decides
            // the record's type.
            val pattern = Pattern.compile("type:\\s*([^,}]+)")
            val matcher = pattern.matcher(str)
            if (matcher.find()) {
                // group(1) is the captured text, and trim removes the spaces left before the
                // delimiter, so "type: codec ," yields "codec".
                matcher.group(1)?.trim()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    // Reads a stats member as T: numbers become Long or Double, strings are parsed when a
    // Boolean is asked for; null when the member is missing or of another type.
    private inline fun <reified T> extractValue(members: Map<String, Any?>, key: String): T? {
        return try {
            // Because T is reified, T::class is known at run time and selects the branch; the
            // trailing as? T then checks the converted value against T.
            when (T::class) {
                // Any Number is accepted. An Integer 7 becomes 7L, and a Double 3.9 becomes 3L
                // because toLong truncates toward zero.
                Long::class -> (members[key] as? Number)?.toLong() as? T
                // Integer boxes widen here, so a Long 42 becomes 42.0.
                Double::class -> (members[key] as? Number)?.toDouble() as? T
                String::class -> members[key] as? T
                // toBooleanStrictOrNull accepts only the exact strings "true" and "false"; "TRUE",
                // "1" or "yes" all give null.
                Boolean::class -> {
                    val value = members[key]
                    if (value is Boolean) {
                        value as? T
                    } else {
                        (value as? String)?.toBooleanStrictOrNull() as? T
                    }
                }
                else -> members[key] as? T
            }
        } catch (e: Exception) {
            // The as? casts never throw, so this catch only guards the conversions; a failure ends
            // up as null, the same as a missing key.
            null
        }
    }

    /**
     * Builds playout stats for a "media-playout" record. The arguments are positional and must
     * stay in the constructor's parameter order, so a new field has to be placed in both spots.
     */
    private fun parseAudioPlayout(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCAudioPlayoutStats? {
        return try {
            RTCAudioPlayoutStats(
                RTCStats(id, type, timestamp),
                extractValue<String>(members, "kind"),
                extractValue<Double>(members, "synthesizedSamplesDuration"),
                extractValue<Long>(members, "synthesizedSamplesEvents"),
                extractValue<Double>(members, "totalSamplesDuration"),
                extractValue<Double>(members, "totalPlayoutDelay"),
                extractValue<Long>(members, "totalSamplesCount")
            )
        } catch (e: Exception) {
            // Reached only if the constructor throws; extractValue never lets an exception out.
            null
        }
    }

    /**
     * All four certificate fields are read as String, so a member of any other type, such as a
     * number, is stored as null.
     */
    private fun parseCertificate(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCCertificateStats? {
        return try {
            RTCCertificateStats(
                RTCStats(id, type, timestamp),
                extractValue<String>(members, "fingerprint"),
                extractValue<String>(members, "fingerprintAlgorithm"),
                extractValue<String>(members, "base64Certificate"),
                extractValue<String>(members, "issuerCertificateId")
            )
        } catch (e: Exception) {
            null
        }
    }


    // Builds ICE candidate stats from a raw stats map. Each field is read on its own and
    // left null when it is missing or of another type; any other failure yields null.
    private fun parseIceCandidate(
        id: String,
        type: String,
        timestamp: Double,
        values: Map<String, Any?>
    ): RTCIceCandidateStats? {
        return try {
            val stats = RTCStats(id, type, timestamp)
            val transportId = try { values["transportId"] as? String } catch (e: Exception) { null }
            val address = try { values["address"] as? String } catch (e: Exception) { null }
            // port, priority and relatedPort accept any Number and are stored as Long. A port
            // given as the string "3478" is not parsed and becomes null.
            val port = try { (values["port"] as? Number)?.toLong() } catch (e: Exception) { null }
            val protocol = try { values["protocol"] as? String } catch (e: Exception) { null }
            val candidateType = try { values["candidateType"] as? String } catch (e: Exception) { null }
            val priority = try { (values["priority"] as? Number)?.toLong() } catch (e: Exception) { null }
            val url = try { values["url"] as? String } catch (e: Exception) { null }
            val relayProtocol = try { values["relayProtocol"] as? String } catch (e: Exception) { null }
            val foundation = try { values["foundation"] as? String } catch (e: Exception) { null }
            val relatedAddress = try { values["relatedAddress"] as? String } catch (e: Exception) { null }
            val relatedPort = try { (values["relatedPort"] as? Number)?.toLong() } catch (e: Exception) { null }
            val usernameFragment = try { values["usernameFragment"] as? String } catch (e: Exception) { null }
            val tcpType = try { values["tcpType"] as? String } catch (e: Exception) { null }
            val networkType = try { values["networkType"] as? String } catch (e: Exception) { null }
            val networkAdapterType = try { values["networkAdapterType"] as? String } catch (e: Exception) { null }
            // This positional call takes sixteen arguments that must stay in the declared order.
            // Most neighbours are String, so a swap would still compile but would put values in
            // the wrong fields.
            RTCIceCandidateStats(
                stats,
                transportId,
                address,
                port,
                protocol,
                candidateType,
                priority,
                url,
                relayProtocol,
                foundation,
                relatedAddress,
                relatedPort,
                usernameFragment,
                tcpType,
                networkType,
                networkAdapterType
            )
        } catch (e: Exception) {
            // Only constructor failures reach here, since each field read has its own guard;
            // unlike the RTP builders, nothing is logged.
            null
        }
    }


    /**
     * Type-safe helper to get a value from the stats map.
     * Numbers are converted to Long or Double when those are requested,
     * Booleans may also be read from "true"/"false" strings.
     *
     * @param key The key to look up
     * @return The value cast to type T, or null if not found, wrong type or on any error
     */
    private inline fun <reified T : Any> Map<String, Any?>.value(key: String): T? {
        return try {
            // Same conversion rules as extractValue. The T : Any bound lets parseInboundRtp write
            // values.value("jitter") and have T inferred from the constructor parameter, for
            // example Double from a Double? parameter.
            when (T::class) {
                Long::class -> (this[key] as? Number)?.toLong() as? T
                Double::class -> (this[key] as? Number)?.toDouble() as? T
                String::class -> this[key] as? T
                // A value that is neither Boolean nor String gets an explicit null here, the same
                // result extractValue gives through its failed cast.
                Boolean::class -> when (val raw = this[key]) {
                    is Boolean -> raw as? T
                    is String -> raw.toBooleanStrictOrNull() as? T
                    else -> null
                }
                else -> this[key] as? T
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Parse inbound RTP stream statistics.
     * Returns null when the required ssrc or kind is missing.
     */
    private fun parseInboundRtp(
        id: String,
        type: String,
        timestamp: Double,
        values: Map<String, Any?>
    ): RTCInboundRtpStreamStats? {
        return try {
            // ssrc and kind use ?: return null, a non-local return from parseInboundRtp that fires
            // while the arguments are still being evaluated. No object is built and nothing is
            // logged: a record whose ssrc arrives as a String gets null from value<Long> and is
            // dropped. perDscpPacketsReceived is set to null and never read from the map.
            RTCInboundRtpStreamStats(
                received = RTCReceivedRtpStreamStats(
                    rtpStream = RTCRtpStreamStats(
                        base = RTCStats(id = id, type = type, timestamp = timestamp),
                        ssrc = values.value<Long>("ssrc") ?: return null,
                        kind = values.value<String>("kind") ?: return null,
                        transportId = values.value("transportId"),
                        codecId = values.value("codecId")
                    ),
                    packetsReceived = values.value("packetsReceived"),
                    packetsLost = values.value("packetsLost"),
                    jitter = values.value("jitter"),
                    packetsDiscarded = values.value("packetsDiscarded"),
                    packetsRepaired = values.value("packetsRepaired"),
                    burstPacketsLost = values.value("burstPacketsLost"),
                    burstPacketsDiscarded = values.value("burstPacketsDiscarded"),
                    burstLossCount = values.value("burstLossCount"),
                    burstDiscardCount = values.value("burstDiscardCount"),
                    burstLossRate = values.value("burstLossRate"),
                    burstDiscardRate = values.value("burstDiscardRate"),
                    gapLossRate = values.value("gapLossRate"),
                    gapDiscardRate = values.value("gapDiscardRate"),
                    framesDropped = values.value("framesDropped")
                ),
                trackIdentifier = values.value("trackIdentifier"),
                mid = values.value("mid"),
                remoteId = values.value("remoteId"),
                bytesReceived = values.value("bytesReceived"),
                headerBytesReceived = values.value("headerBytesReceived"),
                lastPacketReceivedTimestamp = values.value("lastPacketReceivedTimestamp"),
                fecPacketsReceived = values.value("fecPacketsReceived"),
                fecBytesReceived = values.value("fecBytesReceived"),
                fecPacketsDiscarded = values.value("fecPacketsDiscarded"),
                fecSsrc = values.value("fecSsrc"),
                retransmittedPacketsReceived = values.value("retransmittedPacketsReceived"),
                retransmittedBytesReceived = values.value("retransmittedBytesReceived"),
                rtxSsrc = values.value("rtxSsrc"),
                firCount = values.value("firCount"),
                pliCount = values.value("pliCount"),
                nackCount = values.value("nackCount"),
                sliCount = values.value("sliCount"),
                qpSum = values.value("qpSum"),
                packetsFailedDecryption = values.value("packetsFailedDecryption"),
                packetsDuplicated = values.value("packetsDuplicated"),
                perDscpPacketsReceived = null,
                totalProcessingDelay = values.value("totalProcessingDelay"),
                estimatedPlayoutTimestamp = values.value("estimatedPlayoutTimestamp"),
                jitterBufferDelay = values.value("jitterBufferDelay"),
                jitterBufferTargetDelay = values.value("jitterBufferTargetDelay"),
                jitterBufferEmittedCount = values.value("jitterBufferEmittedCount"),
                jitterBufferMinimumDelay = values.value("jitterBufferMinimumDelay"),
                totalSamplesReceived = values.value("totalSamplesReceived"),
                concealedSamples = values.value("concealedSamples"),
                silentConcealedSamples = values.value("silentConcealedSamples"),
                concealmentEvents = values.value("concealmentEvents"),
                insertedSamplesForDeceleration = values.value("insertedSamplesForDeceleration"),
                removedSamplesForAcceleration = values.value("removedSamplesForAcceleration"),
                audioLevel = values.value("audioLevel"),
                totalAudioEnergy = values.value("totalAudioEnergy"),
                totalSamplesDuration = values.value("totalSamplesDuration"),
                framesReceived = values.value("framesReceived"),
                frameWidth = values.value("frameWidth"),
                frameHeight = values.value("frameHeight"),
                framesPerSecond = values.value("framesPerSecond"),
                framesDecoded = values.value("framesDecoded"),
                keyFramesDecoded = values.value("keyFramesDecoded"),
                framesRendered = values.value("framesRendered"),
                totalDecodeTime = values.value("totalDecodeTime"),
                totalInterFrameDelay = values.value("totalInterFrameDelay"),
                totalSquaredInterFrameDelay = values.value("totalSquaredInterFrameDelay"),
                pauseCount = values.value("pauseCount"),
                totalPausesDuration = values.value("totalPausesDuration"),
                freezeCount = values.value("freezeCount"),
                totalFreezesDuration = values.value("totalFreezesDuration"),
                contentType = values.value("contentType"),
                decoderImplementation = values.value("decoderImplementation"),
                googTimingFrameInfo = values.value("googTimingFrameInfo"),
                powerEfficientDecoder = values.value("powerEfficientDecoder")
            )
        } catch (e: Exception) {
            // Only an exception from the constructor or its arguments lands here; the record is
            // logged and dropped, and parseStats stores nothing for it.
            callLogE("WebRTCStatsParser: Error parsing inbound RTP: ${e.message}")
            null
        }
    }


    /**
     * Reads [key] from [map] as [T]; numbers are converted for Long and Double,
     * strings are parsed for Boolean. Returns null when the value is missing or of another type.
     */
    private inline fun <reified T> safeCast(map: Map<String, Any>, key: String): T? {
        // Same branches and results as the value extension; only the parameter type differs,
        // Map<String, Any>, which matches the member map parseOutboundRtp and
        // parseRemoteOutboundRtp declare.
        return try {
            when (T::class) {
                Long::class -> (map[key] as? Number)?.toLong() as? T
                Double::class -> (map[key] as? Number)?.toDouble() as? T
                String::class -> map[key] as? T
                // An "active" member holding the string "false" yields false, while "False" yields
                // null.
                Boolean::class -> when (val value = map[key]) {
                    is Boolean -> value as? T
                    is String -> value.toBooleanStrictOrNull() as? T
                    else -> null
                }
                else -> map[key] as? T
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Builds outbound RTP stats from named arguments. These are evaluated in the written order, so
     * the ssrc and kind early returns happen before the base RTCStats is built.
     */
    private fun parseOutboundRtp(
        id: String,
        type: String,
        timestamp: Double,
        map: Map<String, Any>
    ): RTCOutboundRtpStreamStats? {
        return try {
            // qualityLimitationDurations is always null here. Every other field goes through
            // safeCast, so a missing or mistyped member becomes null instead of failing the
            // record.
            RTCOutboundRtpStreamStats(
                sent = RTCSentRtpStreamStats(
                    rtpStream = RTCRtpStreamStats(
                        ssrc = safeCast<Long>(map, "ssrc") ?: return null,
                        kind = safeCast<String>(map, "kind") ?: return null,
                        base = RTCStats(id, type, timestamp),
                        transportId = safeCast(map, "transportId"),
                        codecId = safeCast(map, "codecId")
                    ),
                    packetsSent = safeCast(map, "packetsSent"),
                    bytesSent = safeCast(map, "bytesSent")
                ),
                mid = safeCast(map, "mid"),
                mediaSourceId = safeCast(map, "mediaSourceId"),
                remoteId = safeCast(map, "remoteId"),
                rid = safeCast(map, "rid"),
                headerBytesSent = safeCast(map, "headerBytesSent"),
                retransmittedPacketsSent = safeCast(map, "retransmittedPacketsSent"),
                retransmittedBytesSent = safeCast(map, "retransmittedBytesSent"),
                rtxSsrc = safeCast(map, "rtxSsrc"),
                targetBitrate = safeCast(map, "targetBitrate"),
                totalEncodedBytesTarget = safeCast(map, "totalEncodedBytesTarget"),
                frameWidth = safeCast(map, "frameWidth"),
                frameHeight = safeCast(map, "frameHeight"),
                framesPerSecond = safeCast(map, "framesPerSecond"),
                framesSent = safeCast(map, "framesSent"),
                hugeFramesSent = safeCast(map, "hugeFramesSent"),
                framesEncoded = safeCast(map, "framesEncoded"),
                keyFramesEncoded = safeCast(map, "keyFramesEncoded"),
                qpSum = safeCast(map, "qpSum"),
                totalEncodeTime = safeCast(map, "totalEncodeTime"),
                totalPacketSendDelay = safeCast(map, "totalPacketSendDelay"),
                qualityLimitationReason = safeCast(map, "qualityLimitationReason"),
                qualityLimitationDurations = null,
                qualityLimitationResolutionChanges = safeCast(map, "qualityLimitationResolutionChanges"),
                perDscpPacketsSent = safeCast(map, "perDscpPacketsSent"),
                nackCount = safeCast(map, "nackCount"),
                firCount = safeCast(map, "firCount"),
                pliCount = safeCast(map, "pliCount"),
                sliCount = safeCast(map, "sliCount"),
                active = safeCast(map, "active"),
                encoderImplementation = safeCast(map, "encoderImplementation"),
                powerEfficientEncoder = safeCast(map, "powerEfficientEncoder"),
                scalabilityMode = safeCast(map, "scalabilityMode"),
                spatialLayerId = safeCast(map, "spatialLayerId"),
                temporalLayerId = safeCast(map, "temporalLayerId"),
                contentType = safeCast(map, "contentType")
            )
        } catch (e: Exception) {
            // Reached only if construction throws; as with the other RTP builders, the record is
            // logged and then dropped.
            callLogE("WebRTCStatsParser: Error parsing outbound RTP: ${e.message}")
            null
        }
    }


    // Builds remote inbound RTP stats from a raw stats map; returns null when "ssrc" or "kind" is missing.
    private fun parseRemoteInboundRtp(id: String, type: String, timestamp: Double, map: Map<String, Any?>): RTCRemoteInboundRtpStreamStats? {
        return try {
            // Members are read inline instead of through a helper. as? Number accepts any numeric
            // box and toLong truncates, so an ssrc of 1234.0 becomes 1234L.
            val ssrc = (map["ssrc"] as? Number)?.toLong() ?: return null
            val kind = map["kind"] as? String ?: return null
            // Positional arguments. RTCRtpStreamStats and RTCReceivedRtpStreamStats get their
            // values in the same order that parseInboundRtp names them, and that order must match
            // the declarations. The five outer values are localId, roundTripTime,
            // totalRoundTripTime, fractionLost and roundTripTimeMeasurements.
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
            // Logs and drops the record; the early returns for ssrc and kind above never reach
            // this log.
            callLogE(this@WebRTCStatsParser, "WebRTCStatsParser: Error parsing remote inbound RTP: ${e.message}")
            null
        }
    }


    /**
     * Parse remote outbound RTP stats from raw stats map.
     */
    private fun parseRemoteOutboundRtp(id: String, type: String, timestamp: Double, map: Map<String, Any>): RTCRemoteOutboundRtpStreamStats? {
        return try {
            // Same required-field rule as the other RTP builders: a missing or non-numeric ssrc,
            // or a kind that is not a String, returns null without a log.
            val ssrc = (map["ssrc"] as? Number)?.toLong() ?: return null
            val kind = map["kind"] as? String ?: return null
            // Built first as a local and then wrapped, so the sent counters and the remote fields
            // sit on one stream description.
            val rtpStreamStats = RTCRtpStreamStats(
                base = RTCStats(id, type, timestamp),
                ssrc = ssrc,
                kind = kind,
                transportId = map["transportId"] as? String,
                codecId = map["codecId"] as? String
            )

            RTCRemoteOutboundRtpStreamStats(
                sent = RTCSentRtpStreamStats(
                    rtpStream = rtpStreamStats,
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
            // Inside this member function, this is the parser itself, the same receiver that
            // parseStats passes as this@WebRTCStatsParser.
            callLogE(this, "WebRTCStatsParser: Error parsing remote outbound RTP: ${e.message}")
            null
        }
    }

    /**
     * Keeps only the mimeType of a codec record; all other members of the record are ignored.
     */
    private fun parseCodec(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCCodecStats? {
        return try {
            RTCCodecStats(
                RTCStats(id, type, timestamp),
                extractValue<String>(members, "mimeType")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads four data-channel counters as Long; a counter reported as a Double such as 2.0 is
     * truncated to 2.
     */
    private fun parsePeerConnection(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCPeerConnectionStats? {
        return try {
            RTCPeerConnectionStats(
                RTCStats(id, type, timestamp),
                extractValue<Long>(members, "dataChannelsOpened"),
                extractValue<Long>(members, "dataChannelsClosed"),
                extractValue<Long>(members, "dataChannelsRequested"),
                extractValue<Long>(members, "dataChannelsAccepted")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Mixes String and Long reads in positional order. dataChannelIdentifier is read as Long, so
     * an identifier given as a string would become null.
     */
    private fun parseDataChannel(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCDataChannelStats? {
        return try {
            RTCDataChannelStats(
                RTCStats(id, type, timestamp),
                extractValue<String>(members, "label"),
                extractValue<String>(members, "protocol"),
                extractValue<Long>(members, "dataChannelIdentifier"),
                extractValue<String>(members, "state"),
                extractValue<Long>(members, "messagesSent"),
                extractValue<Long>(members, "bytesSent"),
                extractValue<Long>(members, "messagesReceived"),
                extractValue<Long>(members, "bytesReceived")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Eighteen positional values follow the base: byte and packet counters and change counts as
     * Long, ICE, DTLS, TLS, cipher and certificate fields as String. Many neighbours are String,
     * so reordering the constructor would shift values without a compile error.
     */
    private fun parseTransport(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCTransportStats? {
        return try {
            RTCTransportStats(
                RTCStats(id, type, timestamp),
                extractValue<Long>(members, "packetsSent"),
                extractValue<Long>(members, "packetsReceived"),
                extractValue<Long>(members, "bytesSent"),
                extractValue<Long>(members, "bytesReceived"),
                extractValue<String>(members, "iceRole"),
                extractValue<String>(members, "iceLocalUsernameFragment"),
                extractValue<String>(members, "dtlsState"),
                extractValue<String>(members, "iceState"),
                extractValue<String>(members, "selectedCandidatePairId"),
                extractValue<String>(members, "localCertificateId"),
                extractValue<String>(members, "remoteCertificateId"),
                extractValue<String>(members, "tlsVersion"),
                extractValue<String>(members, "dtlsCipher"),
                extractValue<String>(members, "dtlsRole"),
                extractValue<String>(members, "srtpCipher"),
                extractValue<Long>(members, "selectedCandidatePairChanges"),
                extractValue<Long>(members, "ccFbMessagesSent"),
                extractValue<Long>(members, "ccFbMessagesReceived")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A media source is an audio or a video source by its kind; it goes into the matching list of
     * parsed, and one of any other kind is dropped.
     */
    private fun parseMediaSource(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>,
        parsed: ParsedWebRTCStats
    ) {
        // The shared RTCMediaSourceStats is built first and embedded in whichever subtype matches
        // the kind.
        try {
            val mediaSource = RTCMediaSourceStats(
                RTCStats(id, type, timestamp),
                extractValue<String>(members, "trackIdentifier"),
                extractValue<String>(members, "kind")
            )
            // The match on kind is case-sensitive. "audio" adds one entry with audioLevel, and
            // "video" adds one with width, height, frames and framesPerSecond; a null kind adds
            // nothing.
            when (mediaSource.kind) {
                "audio" -> parsed.audioSourceStats.add(
                    RTCAudioSourceStats(mediaSource, extractValue<Double>(members, "audioLevel"))
                )
                "video" -> parsed.videoSourceStats.add(
                    RTCVideoSourceStats(
                        mediaSource,
                        extractValue<Long>(members, "width"),
                        extractValue<Long>(members, "height"),
                        extractValue<Long>(members, "frames"),
                        extractValue<Double>(members, "framesPerSecond")
                    )
                )
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed here, because this method returns nothing for
            // parseStats to check.
            callLogE(this, "$TAG: Error parsing media source: ${e.message}")
        }
    }

    /**
     * The only builder that reads a Boolean: nominated accepts a Boolean member or the exact
     * strings "true" and "false". Counters are read as Long; timestamps, round-trip times and
     * bitrates as Double.
     */
    private fun parseIceCandidatePair(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCIceCandidatePairStats? {
        return try {
            RTCIceCandidatePairStats(
                RTCStats(id, type, timestamp),
                extractValue<String>(members, "transportId"),
                extractValue<String>(members, "localCandidateId"),
                extractValue<String>(members, "remoteCandidateId"),
                extractValue<String>(members, "state"),
                extractValue<Boolean>(members, "nominated"),
                extractValue<Long>(members, "packetsSent"),
                extractValue<Long>(members, "packetsReceived"),
                extractValue<Long>(members, "bytesSent"),
                extractValue<Long>(members, "bytesReceived"),
                extractValue<Double>(members, "lastPacketSentTimestamp"),
                extractValue<Double>(members, "lastPacketReceivedTimestamp"),
                extractValue<Double>(members, "totalRoundTripTime"),
                extractValue<Double>(members, "currentRoundTripTime"),
                extractValue<Double>(members, "availableOutgoingBitrate"),
                extractValue<Double>(members, "availableIncomingBitrate"),
                extractValue<Long>(members, "requestsReceived"),
                extractValue<Long>(members, "requestsSent"),
                extractValue<Long>(members, "responsesReceived"),
                extractValue<Long>(members, "responsesSent"),
                extractValue<Long>(members, "consentRequestsSent"),
                extractValue<Long>(members, "packetsDiscardedOnSend"),
                extractValue<Long>(members, "bytesDiscardedOnSend")
            )
        } catch (e: Exception) {
            // Only constructor failures reach here; the pair is dropped without a log.
            null
        }
    }
}
