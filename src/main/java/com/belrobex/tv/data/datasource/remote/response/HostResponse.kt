/*
 * Carries a host's name and id, read by Gson from matching JSON keys.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class HostResponse(
  @SerializedName("name") val name: String,
  @SerializedName("id") val id: String
)
