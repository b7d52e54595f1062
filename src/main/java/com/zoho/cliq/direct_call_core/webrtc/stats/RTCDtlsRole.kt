/*
 * Maps DTLS role strings to enum constants, and each constant keeps its string for lookup.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

enum class RTCDtlsRole(val value: String) {
    CLIENT("client"),
    SERVER("server"),
    UNKNOWN("unknown");
    
    companion object {
        /**
         * Matching is exact and case-sensitive, so an unmatched string returns null, not UNKNOWN.
         */
        fun fromValue(value: String): RTCDtlsRole? {
            return values().find { it.value == value }
        }
    }
}
