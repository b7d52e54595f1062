package com.belrobex.tv.authentication.data.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Fields mirror an OAuth device authorization response: user_code, device_code, interval,
 * expires_in.
 */
data class QRCodeData(
	@b_2("user_code")
	val userCode: String,

	@b_2("device_code")
	val deviceCode: String,

	@b_2("qr_code")
	val qrCode: String,

	val interval: Int,

	@b_2("verification_uri_complete")
	val verificationUriComplete: String,

	val href: String,

	@b_2("expires_in")
	val expiresIn: Long,

	@b_2("verification_url")
	val verificationUrl: String
)
