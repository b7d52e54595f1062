package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is nullable, so callers must handle an absent status, name, id or role.
 */
data class Invitees(
  @b_2("status") val status: String?,
  @b_2("name") val name: String?,
  @b_2("id") val id: String?,
  @b_2("role") val role: String?,
)
