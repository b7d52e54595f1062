/*
 * Maps ICE candidate type strings to enum constants.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

enum class RTCIceCandidateType(val value: String) {
    HOST("host"),
    SRFLX("srflx"),
    PRFLX("prflx"),
    RELAY("relay");

    companion object {
        /**
         * Matches exactly and case-sensitively; unknown strings return null.
         */
        fun fromValue(value: String): RTCIceCandidateType? {
            return values().find { it.value == value }
        }
    }
}
