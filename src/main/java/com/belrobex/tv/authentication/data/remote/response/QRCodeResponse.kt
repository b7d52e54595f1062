/*
 * Gson-mapped envelope that wraps the QR login data with a status code, code, resource name and
 * message.
 */
package com.belrobex.tv.authentication.data.remote.response

import com.google.gson.annotations.SerializedName

data class QRCodeResponse(
	@SerializedName("status_code")
    val statusCode: Int,
	val code: String,
	val qrcode: QRCodeData,
	@SerializedName("resource_name")
    val resourceName: String,
	val message: String
)
