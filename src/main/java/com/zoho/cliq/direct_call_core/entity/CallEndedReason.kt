/*
 * Lists the reasons a call ended, each with a string value, and parses strings back into reasons.
 */
package com.zoho.cliq.direct_call_core.entity

enum class CallEndedReason(val value: String) {
    USER_ENDED("user_ended"),
    REMOTE_ENDED("remote_ended"),
    DECLINED("declined"),
    CANCELLED("cancelled"),
    MISSED_ON_BUSY("missed_on_busy"),

    INITIATING_TIMEOUT("initiating_timeout"),
    RINGING_TIMEOUT("ringing_timeout"),
    OUTGOING_CONNECTING_TIMEOUT("outgoing_connecting_timeout"),
    INCOMING_RINGING_TIMEOUT("incoming_ringing_timeout"),
    INCOMING_CONNECTING_TIMEOUT("incoming_connecting_timeout"),
    RECONNECTION_TIMEOUT("reconnection_timeout"),

    ANSWERED_ELSEWHERE("answered_elsewhere"),

    ERROR("error"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Scans all entries for an exact, case-sensitive value match, so new constants parse
         * without extra code; any other string, such as "ERROR", yields UNKNOWN.
         */
        fun fromValue(value: String): CallEndedReason {
            return entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
