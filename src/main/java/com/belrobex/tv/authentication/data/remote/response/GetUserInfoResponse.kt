package com.belrobex.tv.authentication.data.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Payload keys are capitalised, e.g. Display_Name. email and zuid are non-null.
 */
data class GetUserInfoResponse(
	@b_2("Display_Name")
	val displayName: String?,

	@b_2("Email")
	val email: String,

	@b_2("First_Name")
	val firstName: String?,

	@b_2("Last_Name")
	val lastName: String?,

	@b_2("ZUID")
	val zuid: String
)
