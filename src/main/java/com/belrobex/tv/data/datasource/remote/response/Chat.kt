/*
 * Gson maps a chat entry's title and id JSON keys onto one data class.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class Chat(
    @SerializedName("title")
    val title: String,

    @SerializedName("id")
    val id: String,


)
