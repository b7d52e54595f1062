package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only type is required; ids and chat_id may be null.
 */
data class ScopeResponse(
        @b_2("ids")
        val ids: List<String>?,
        @b_2("type")
        val type: String,
        @b_2("chat_id")
        val chat_id: String?,
)
