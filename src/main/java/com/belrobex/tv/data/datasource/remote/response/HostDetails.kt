package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Declared id before name, so component1() is id here, unlike Host.
 */
data class HostDetails(
  @b_2("id") val id: String,
  @b_2("name") val name: String,
)
