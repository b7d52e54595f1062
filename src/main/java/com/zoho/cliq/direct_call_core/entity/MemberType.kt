/*
 * Maps member type strings to enum values; actualValueOf returns USER for any string it does not
 * recognise.
 */
package com.zoho.cliq.direct_call_core.entity

enum class MemberType(val value: String) {
    USER("user"),
    SCREEN_SHARE("screen_share")
    ;

    companion object {
        fun actualValueOf(value: String) = when (value) {
            USER.value -> USER
            SCREEN_SHARE.value -> SCREEN_SHARE
            else -> USER
        }
    }
}
