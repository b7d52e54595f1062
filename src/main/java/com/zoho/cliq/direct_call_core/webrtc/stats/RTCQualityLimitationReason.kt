/*
 * Lists quality limitation reasons, each keyed by its lowercase string value.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

enum class RTCQualityLimitationReason(val value: String) {
    NONE("none"),
    CPU("cpu"),
    BANDWIDTH("bandwidth"),
    OTHER("other");

    companion object {
        /**
         * Matches value exactly, so other casing or an unknown reason gives null rather than
         * OTHER.
         */
        fun fromValue(value: String): RTCQualityLimitationReason? {
            return values().find { it.value == value }
        }
    }
}
