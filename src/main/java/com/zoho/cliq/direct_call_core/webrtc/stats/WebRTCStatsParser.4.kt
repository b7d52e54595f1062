/*
 * Converts the loosely typed key/value map of one WebRTC outbound RTP stats entry into a nested
 * RTCOutboundRtpStreamStats record. Each field is read through safeCast, which chooses a
 * conversion from the requested target type, so numeric fields accept any Number. A bad or missing
 * field yields null rather than an exception, and construction errors are logged before null is
 * returned.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

import app.dispatch.parseBooleanOrNull
import com.zoho.cliq.direct_call_core.loggers.callLogE

/**
 * Parser for WebRTC stats results
 */
class WebRTCStatsParser {

    /**
     * Reads [key] from [map] as [T]; numbers are converted for Long and Double,
     * strings are parsed for Boolean. Returns null when the value is missing or of another type.
     */
    private inline fun <reified T> safeCast(map: Map<String, Any>, key: String): T? {
        return try {
            // The reified T lets the branch be picked from the requested class at runtime; for
            // Long and Double the stored value may be any Number, so an Int 5 read as Long gives
            // 5L and a Long 3 read as Double gives 3.0.
            when (T::class) {
                Long::class -> (map[key] as? Number)?.toLong() as? T
                Double::class -> (map[key] as? Number)?.toDouble() as? T
                String::class -> map[key] as? T
                // Booleans are accepted either as real Boolean values or as text passed to
                // parseBooleanOrNull; any other type, such as a number, gives null.
                Boolean::class -> when (val value = map[key]) {
                    is Boolean -> value as? T
                    is String -> value.parseBooleanOrNull() as? T
                    else -> null
                }
                else -> map[key] as? T
            }
        } catch (e: Exception) {
            // Any exception raised while reading or converting is swallowed, so a caller only ever
            // sees null for a bad field.
            null
        }
    }

    /**
     * Where no type argument is written, safeCast is instantiated with the constructor parameter's
     * type, so that type decides the conversion branch; every field except ssrc and kind may end
     * up null.
     */
    private fun parseOutboundRtp(
        id: String,
        type: String,
        timestamp: Double,
        map: Map<String, Any>
    ): RTCOutboundRtpStreamStats? {
        // The return null inside the ssrc and kind arguments exits the whole function, so a
        // missing or mistyped ssrc or kind drops the entry without any log.
        return try {
            // Built inside out: RTCStats holds id, type and timestamp, wrapped by the RTP stream
            // fields, then the sent counters, then the outbound fields; qualityLimitationDurations
            // is always left null.
            RTCOutboundRtpStreamStats(
                rtpStreamStats = RTCSentRtpStreamStats(
                    rtpStreamStats = RTCRtpStreamStats(
                        ssrc = safeCast<Long>(map, "ssrc") ?: return null,
                        kind = safeCast<String>(map, "kind") ?: return null,
                        rtcStats = RTCStats(id, type, timestamp),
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
            // Only exceptions thrown during construction reach here; the message is logged and the
            // caller gets null, the same result as a missing required field.
            callLogE("WebRTCStatsParser: Error parsing outbound RTP: ${e.message}")
            null
        }
    }
}
