package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Destructuring yields name first, then id, unlike HostDetails, which is ordered id, name.
 */
data class Host(
  @b_2("name") val name: String,
  @b_2("id") val id: String,
)
