/*
 * Parses network strength strings; actualValueOf is case-sensitive, so anything other than exactly
 * GOOD or AVERAGE becomes BAD.
 */
package com.zoho.cliq.direct_call_core.entity

enum class NetworkStrength(val type: String) {
    GOOD("GOOD"),
    AVERAGE("AVERAGE"),
    BAD("BAD");

    companion object {
        fun actualValueOf(value: String) = when (value) {
            GOOD.type -> GOOD
            AVERAGE.type -> AVERAGE
            else -> BAD
        }
    }
}
