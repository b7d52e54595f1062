package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

/**
 * One page of the v2 contacts list; the contacts share the v3 contact shape.
 */
data class ContactsResponse(
    @SerializedName("data")
    val setOfContacts: List<ContactsV3Response.Contact>?,
    @SerializedName("next_token")
    val nextToken: String?,
    @SerializedName("sync_token")
    val syncToken: String?
)
