/*
 * Gson-mapped device-login payload holding the user and device codes, the QR code, verification
 * links, polling interval and expiry; interval and href match JSON keys by their own names.
 */
package com.belrobex.tv.authentication.data.remote.response

import com.google.gson.annotations.SerializedName

data class QRCodeData(
	@SerializedName("user_code")
	val userCode: String,

	@SerializedName("device_code")
	val deviceCode: String,

	@SerializedName("qr_code")
	val qrCode: String,

	val interval: Int,

	@SerializedName("verification_uri_complete")
	val verificationUriComplete: String,

	val href: String,

	@SerializedName("expires_in")
	val expiresIn: Long,

	@SerializedName("verification_url")
	val verificationUrl: String
)
