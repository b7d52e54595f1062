package com.belrobex.tv.data.datasource.remote.response

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only type, url and contacts are declared non-null. syncToken and nextToken are nullable, so
 * callers must handle a response that carries neither token.
 */
data class ContactsV3Response(
    @b_2("type")
    val type: String,
    @b_2("url")
    val url: String,
    @b_2("data")
    val contacts: List<Contact>,
    @b_2("sync_token")
    val syncToken: String?,
    @b_2("next_token")
    val nextToken: String?
) {
    /**
     * lastModifiedTime is the only field declared non-null. Every other field, including id and
     * contactId, may be null, so code reading a Contact has to handle each one being absent.
     */
    data class Contact(
        @b_2("id")
        val id: Long?,
        @b_2("ack_id")
        val acknowledgementId: String?,
        @b_2("contact_id")
        val contactId: String?,
        @b_2("client_lmtime")
        val clientLastModifiedTime: Long?,
        @b_2("display_name")
        val displayName: String?,
        @b_2("first_name")
        val firstName: String?,
        @b_2("last_name")
        val lastName: String?,
        @b_2("joined_time")
        val joinedTime: Long?,
        @b_2("last_modified_time")
        val lastModifiedTime: Long,
        @b_2("phone_number")
        val phoneNumber: String?,
        @b_2("photo_lmtime")
        val photoLastModifiedTime: Long?,
        @b_2("type")
        val type: String?,
        @b_2("usage_count")
        val usageCount: Int?,
        @b_2("user_id")
        val userId: String?,
        @b_2("user_name")
        val userName: String?,
        @b_2("nick_name")
        val nickName: String?,
        @b_2("verification_status")
        val verificationStatus: String?,
        @b_2("verified")
        val verified: Boolean?,
        @b_2("viewed_time")
        val viewedTime: Long?,
        @b_2("deleted_time")
        val deletedTime: Long?,
        @b_2("chat_available")
        val chatAvailable: Boolean?,
        @b_2("blocked")
        val blocked: Boolean?,
        @b_2("account_status")
        val accountStatus: String?,
        @b_2("contact_status")
        val contactStatus: String?,
        @b_2("story_notification")
        val storyNotification: String?,
        @b_2("user_type")
        val userType: String?,
        @b_2("callertune_id")
        val callerTuneId: String?,
        @b_2("last_device_modified_time")
        val lastDeviceModifiedTime: Long?
    )
}
