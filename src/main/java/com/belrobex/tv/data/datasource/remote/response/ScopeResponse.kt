/*
 * Describes a scope of the given type by its ids and chat; ids and chat_id may be absent.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class ScopeResponse(
        @SerializedName("ids")
        val ids: List<String>?,
        @SerializedName("type")
        val type: String,
        @SerializedName("chat_id")
        val chat_id: String?,
)
