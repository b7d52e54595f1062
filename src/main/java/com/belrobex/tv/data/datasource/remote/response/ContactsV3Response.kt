/*
 * Describes the JSON body of a contacts reply as Kotlin data classes that Gson fills in, using
 * each @SerializedName key in place of the Kotlin property name. The outer class holds the reply's
 * type, url and two optional tokens, and its list of Contact records is read from the "data" key.
 * Every field of a contact except lastModifiedTime is nullable, so absent keys become null.
 */
package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields reflectively, not through this constructor, so the non-null types of type, url
 * and contacts are not checked at parse time. A missing key leaves null in that field.
 */
data class ContactsV3Response(
    @SerializedName("type")
    val type: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("data")
    val contacts: List<Contact>,
    @SerializedName("sync_token")
    val syncToken: String?,
    @SerializedName("next_token")
    val nextToken: String?
) {
    /**
     * Here lastModifiedTime is a non-null Long, stored as a primitive, so a missing
     * "last_modified_time" key reads as 0 rather than null.
     */
    data class Contact(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("ack_id")
        val acknowledgementId: String?,
        @SerializedName("contact_id")
        val contactId: String?,
        @SerializedName("client_lmtime")
        val clientLastModifiedTime: Long?,
        @SerializedName("display_name")
        val displayName: String?,
        @SerializedName("first_name")
        val firstName: String?,
        @SerializedName("last_name")
        val lastName: String?,
        @SerializedName("joined_time")
        val joinedTime: Long?,
        @SerializedName("last_modified_time")
        val lastModifiedTime: Long,
        @SerializedName("phone_number")
        val phoneNumber: String?,
        @SerializedName("photo_lmtime")
        val photoLastModifiedTime: Long?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("usage_count")
        val usageCount: Int?,
        @SerializedName("user_id")
        val userId: String?,
        @SerializedName("user_name")
        val userName: String?,
        @SerializedName("nick_name")
        val nickName: String?,
        @SerializedName("verification_status")
        val verificationStatus: String?,
        @SerializedName("verified")
        val verified: Boolean?,
        @SerializedName("viewed_time")
        val viewedTime: Long?,
        @SerializedName("deleted_time")
        val deletedTime: Long?,
        @SerializedName("chat_available")
        val chatAvailable: Boolean?,
        @SerializedName("blocked")
        val blocked: Boolean?,
        @SerializedName("account_status")
        val accountStatus: String?,
        @SerializedName("contact_status")
        val contactStatus: String?,
        @SerializedName("story_notification")
        val storyNotification: String?,
        @SerializedName("user_type")
        val userType: String?,
        @SerializedName("callertune_id")
        val callerTuneId: String?,
        @SerializedName("last_device_modified_time")
        val lastDeviceModifiedTime: Long?
    )
}
