/*
 * Gson fills this sign-in reply by JSON key; every field has a default, so a reply lacking some
 * keys still maps.
 */
package com.belrobex.tv.authentication.data.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Carries the same fields as UserSignInResponse, plus userLocation from the user_location key.
 */
@Keep
data class UserSignInErrorResponse(
    @SerializedName("error")
    val error: String = "",

    @SerializedName("access_token")
    val access_token: String = "",

    @SerializedName("expires_in")
    val expires_in: Long = 0,

    @SerializedName("refresh_token")
    val refresh_token: String = "",


    @SerializedName("user_location")
    val userLocation: String = ""
)
