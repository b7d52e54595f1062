/*
 * Gson-mapped user profile reply; email and ZUID are typed non-null, while the display, first and
 * last names may be absent.
 */
package com.belrobex.tv.authentication.data.remote.response

import com.google.gson.annotations.SerializedName

data class GetUserInfoResponse(
	@SerializedName("Display_Name")
	val displayName: String?,

	@SerializedName("Email")
	val email: String,

	@SerializedName("First_Name")
	val firstName: String?,

	@SerializedName("Last_Name")
	val lastName: String?,

	@SerializedName("ZUID")
	val zuid: String
)
