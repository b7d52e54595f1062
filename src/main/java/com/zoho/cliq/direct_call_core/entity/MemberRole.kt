package com.zoho.cliq.direct_call_core.entity

enum class MemberRole(val value: String) {
    CALLER("caller"), // For the user who initiates the call
    CALLEE("callee") // For the user to whom the call is intended
    ;

    companion object {
        /**
         * Matching is exact; any string other than "caller", including "CALLER", maps to CALLEE.
         */
        fun actualValueOf(value: String) = when (value) {
            CALLER.value -> CALLER
            else -> CALLEE
        }
    }
}
