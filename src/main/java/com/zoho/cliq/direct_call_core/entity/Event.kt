package com.zoho.cliq.direct_call_core.entity

import d7.b_2

/**
 * Only value may be left out, and it is then null; name and clientTime are always required.
 */
data class Event(
    @b_2("name") val name: String,
    @b_2("client_time") val clientTime : Long,
    @b_2("value") val value : Long? = null,
)
