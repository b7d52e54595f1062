/*
 * Maps each ICE candidate-pair state to its lowercase, hyphenated string form.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

enum class RTCStatsIceCandidatePairState(val value: String) {
    FROZEN("frozen"),
    WAITING("waiting"),
    IN_PROGRESS("in-progress"),
    FAILED("failed"),
    SUCCEEDED("succeeded");

    companion object {
        /**
         * Linear search on exact value; unknown or differently cased strings, like "Frozen",
         * return null.
         */
        fun fromValue(value: String): RTCStatsIceCandidatePairState? {
            return values().find { it.value == value }
        }
    }
}
