package com.zoho.cliq.direct_call_core.datasource.remote.response

import d7.b_2

/**
 * Carries only an audio media id, declared non-null.
 */
data class TracksMediaId(
    @b_2("audio") val audio: String,
)
