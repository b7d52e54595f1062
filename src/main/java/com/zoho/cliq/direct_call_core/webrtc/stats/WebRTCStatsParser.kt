package com.zoho.cliq.direct_call_core.webrtc.stats

import java.util.regex.Pattern

class WebRTCStatsParser {

    private fun extractType(stats: org.webrtc.RTCStats): String? {
        // Any failure in toString or matching yields null rather than propagating.
        return try {
            val str = stats.toString()
            // Takes the text after "type:" up to the next comma or closing brace, trimmed, so
            // "type: inbound-rtp, id: x" yields "inbound-rtp"; null when no "type:" appears.
            val pattern = Pattern.compile("type:\\s*([^,}]+)")
            val matcher = pattern.matcher(str)
            if (matcher.find()) {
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
            when (T::class) {
                // A Double member read as Long truncates toward zero, so 2.9 becomes 2.
                Long::class -> (members[key] as? Number)?.toLong() as? T
                Double::class -> (members[key] as? Number)?.toDouble() as? T
                String::class -> members[key] as? T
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
            null
        }
    }

    private fun parseAudioPlayout(
        id: String,
        type: String,
        timestamp: Double,
        members: Map<String, Any?>
    ): RTCAudioPlayoutStats? {
        return try {
            // A missing member leaves only its own field null and does not drop the record.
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
            null
        }
    }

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

}
