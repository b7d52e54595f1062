package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as FieldName

/**
 * Background and logo share MeetingBackgroundResponse, and either may be null.
 */
data class BrandingResponse(
    @FieldName("default") val default: Boolean,
    @FieldName("name") val name: String,
    @FieldName("background") val background: MeetingBackgroundResponse?,
    @FieldName("theme") val theme: String,
    @FieldName("logo") val logo: MeetingBackgroundResponse?,
    @FieldName("id") val id: String,
)
