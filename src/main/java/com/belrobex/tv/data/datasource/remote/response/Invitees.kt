/*
 * Describes one invitee read by Gson; every field is nullable, so callers must handle absent
 * status, name, id or role.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class Invitees(
  @SerializedName("status") val status: String?,
  @SerializedName("name") val name: String?,
  @SerializedName("id") val id: String?,
  @SerializedName("role") val role: String?,
)
