/*
 * Gson reads branding JSON into this holder. background and logo share the
 * MeetingBackgroundResponse type and are nullable, so either key may be missing.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

data class BrandingResponse(
    @SerializedName("default") val default: Boolean,
    @SerializedName("name") val name: String,
    @SerializedName("background") val background: MeetingBackgroundResponse?,
    @SerializedName("theme") val theme: String,
    @SerializedName("logo") val logo: MeetingBackgroundResponse?,
    @SerializedName("id") val id: String,
)
