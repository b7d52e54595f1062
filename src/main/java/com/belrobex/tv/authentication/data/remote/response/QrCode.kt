/*
 * Holds the device-code sign-in details that Gson fills from the JSON keys named in each
 * SerializedName annotation; UserCodeResponse nests one under its qrcode key.
 */
package com.belrobex.tv.authentication.data.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, whose fields Gson sets by
 * reflection.
 */
@Keep
data class QrCode(

    @SerializedName("user_code")
    val userCode: String,

    @SerializedName("device_code")
    val deviceCode: String,

    @SerializedName("qr_code")
    val qrCode: String,

    @SerializedName("interval")
    val interval: Int,

    @SerializedName("verification_uri_complete")
    val verification_uri_complete: String,

    @SerializedName("verification_url")
    val verification_url: String,

    @SerializedName("expires_in")
    val expiresIn: Long
)
