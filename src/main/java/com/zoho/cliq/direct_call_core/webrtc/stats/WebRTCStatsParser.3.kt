/*
 * Turns one raw stats map describing an inbound RTP stream into a nested typed record, built from
 * RTCStats outward through RTCRtpStreamStats and RTCReceivedRtpStreamStats to
 * RTCInboundRtpStreamStats. Every field is read through a reified extension that converts the
 * stored value to the type the receiving parameter declares, giving null instead of failing when a
 * key is absent or holds the wrong kind of value. Only ssrc and kind are mandatory; if either is
 * missing, the parser gives up and returns null. Any exception thrown while building the record is
 * logged through callLogE and also turns into null.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

import com.zoho.cliq.direct_call_core.loggers.callLogE

/**
 * Has no fields, so it keeps no state between calls and the order of calls does not matter.
 */
object WebRTCStatsParser {

    /**
     * Type-safe helper to get a value from the stats map.
     * Numbers are converted to Long or Double when those are requested,
     * Booleans may also be read from "true"/"false" strings.
     *
     * @param key The key to look up
     * @return The value cast to type T, or null if not found, wrong type or on any error
     */
    private inline fun <reified T : Any> Map<String, Any?>.value(key: String): T? {
        // The as? casts return null on a mismatch rather than throwing; this catch also turns any
        // exception raised while reading the map into null.
        return try {
            // T::class can be checked at runtime only because the function is inline with a
            // reified T, and the branch is picked by the type the caller asks for.
            when (T::class) {
                // Accepts any Number subclass; a Double such as 3.9 is truncated to 3L and an Int
                // 42 widens to 42L.
                Long::class -> (this[key] as? Number)?.toLong() as? T
                // Lets integer-encoded values fill Double fields, so an Int 5 becomes 5.0.
                Double::class -> (this[key] as? Number)?.toDouble() as? T
                // Strings are not produced by conversion, so a number stored under a String key
                // gives null rather than its text.
                String::class -> this[key] as? T
                // Only a real Boolean or the exact strings "true" and "false" succeed; "TRUE", "1"
                // or an Int 1 all give null.
                Boolean::class -> when (val raw = this[key]) {
                    is Boolean -> raw as? T
                    is String -> raw.toBooleanStrictOrNull() as? T
                    else -> null
                }
                else -> this[key] as? T
            }
        } catch (e: Exception) {
            // Unlike the parser's catch, this failure is not logged, so a bad value cannot be told
            // apart from an absent key.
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
        // The return null expressions inside the argument list leave the whole function, so
        // nothing is constructed and no log is written when ssrc or kind is missing.
        return try {
            // The received argument is evaluated first, so ssrc and kind are checked before any
            // optional field is read. For example, ssrc stored as Int 1234 with no kind key gives
            // 1234L, then a null kind, and the function returns null. Each optional call infers T
            // from its parameter's declared type, so the same key converts differently depending
            // on that declaration.
            RTCInboundRtpStreamStats(
                received = RTCReceivedRtpStreamStats(
                    rtpStream = RTCRtpStreamStats(
                        stats = RTCStats(id = id, type = type, timestamp = timestamp),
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
            // Only the message is logged, not the stack trace.
            callLogE("WebRTCStatsParser: Error parsing inbound RTP: ${e.message}")
            // The caller gets the same null for an exception as for a missing ssrc or kind, so the
            // return value alone cannot tell the two apart.
            null
        }
    }

}
