/*
 * Holds a host's id and name; Gson matches JSON keys, not field order.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class HostDetails(
  @SerializedName("id") val id: String,
  @SerializedName("name") val name: String,
)
