package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields are non-null Strings, so every Chat has a title and id.
 */
data class Chat(
    @b_2("title")
    val title: String,

    @b_2("id")
    val id: String,


)
