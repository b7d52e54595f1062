/*
 * Gson fills this immutable value from the JSON keys name and id.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class Host(
  @SerializedName("name") val name: String,
  @SerializedName("id") val id: String,
)
