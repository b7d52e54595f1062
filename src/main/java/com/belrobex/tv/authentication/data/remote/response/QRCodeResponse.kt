package com.belrobex.tv.authentication.data.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Wraps QRCodeData with status fields. All properties are declared non-null.
 */
data class QRCodeResponse(
	@b_2("status_code")
    val statusCode: Int,
	val code: String,
	val qrcode: QRCodeData,
	@b_2("resource_name")
    val resourceName: String,
	val message: String
)
