/*
 * Names the media kinds of a call with string values and parses them.
 */
package com.zoho.cliq.direct_call_core.entity

enum class CallType(val value : String) {

    AUDIO("audio"),
    VIDEO("video"),
    SCREEN_SHARE("screen_with_media")

    ;

    companion object {
        /**
         * Only an exact "video" or "audio" matches; any other string gives SCREEN_SHARE.
         */
        fun actualValueOf(value: String): CallType {
            when (value) {
                VIDEO.value -> return VIDEO
                AUDIO.value -> return AUDIO
            }
            return SCREEN_SHARE
        }
    }
}
