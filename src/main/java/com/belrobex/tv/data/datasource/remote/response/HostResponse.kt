package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Same shape as Host, but a distinct type, so values are not interchangeable.
 */
data class HostResponse(
  @b_2("name") val name: String,
  @b_2("id") val id: String
)
