/*
 * Gson maps a sign-in reply onto these fields, which may hold an error or tokens.
 */
package com.belrobex.tv.authentication.data.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so keys absent from the reply keep them.
 */
@Keep
data class UserSignInResponse(
    @SerializedName("error")
    val error: String = "",

    @SerializedName("access_token")
    val access_token: String = "",

    @SerializedName("expires_in")
    val expires_in: Long = 0,

    @SerializedName("refresh_token")
    val refresh_token: String = ""
)
