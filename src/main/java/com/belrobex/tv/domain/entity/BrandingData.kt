/*
 * Branding settings record; background and logo share the nullable MeetingBackground type.
 */
package com.belrobex.tv.domain.entity

data class BrandingData(
    val default: Boolean,
    val name: String,
    val background: MeetingBackground?,
    val theme: String,
    val logo: MeetingBackground?,
    val id: String
)
