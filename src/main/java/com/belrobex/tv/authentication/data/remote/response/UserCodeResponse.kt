/*
 * Gson maps the top-level user-code reply here, with the device-code details nested as a QrCode.
 */
package com.belrobex.tv.authentication.data.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserCodeResponse(
    @SerializedName("code")
    val code: String,

    @SerializedName("qrcode")
    val qrCode: QrCode,

    @SerializedName("resource_name")
    val resourceName: String
)
