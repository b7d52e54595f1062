/*
 * Builds stored ContactsEntity rows from two remote shapes: contact-list entries and single user
 * responses. Missing optional numbers get fixed defaults, and every row starts neither blocked nor
 * deleted.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.ContactsEntity
import com.belrobex.tv.data.datasource.remote.response.ContactsV3Response
import com.belrobex.tv.data.datasource.remote.response.UserResponse

internal fun ContactsV3Response.Contact.toContactEntity(): ContactsEntity? {
    // Contacts lacking a userId or firstName are rejected here, and mapNotNull below drops them
    // from lists.
    if (this.userId == null || this.firstName == null) return null

    return ContactsEntity(
        userId = this.userId,
        userName = this.userName,
        nickName = this.nickName,
        firstName = this.firstName,
        contactType = this.type,
        userType = this.userType,
        displayName = this.displayName,
        usageCount = this.usageCount ?: 0,
        phoneNumber = this.phoneNumber,
        id = this.id ?: 0L,
        contactId = this.contactId,
        lastModifiedTime = this.lastModifiedTime,
        photoLmTime = this.photoLastModifiedTime ?: -1L,
        clientLmTime = this.clientLastModifiedTime ?: -1L,
        isBlocked = false,
        isDeleted = false
    )
}

/**
 * A null list gives an empty list; for example, three contacts where one has no firstName yield
 * two rows.
 */
internal fun List<ContactsV3Response.Contact>?.toContactsEntity() =
    this?.mapNotNull { it.toContactEntity() }.orEmpty()

/**
 * Unlike the contact path, this rejects nothing: a null firstName becomes an empty string, id is
 * 0, and both modified times are -1.
 */
internal fun UserResponse.Data.toContactEntity() = ContactsEntity(
    userId = this.id,
    userName = this.username,
    nickName = null,
    firstName = this.firstName ?: "",
    contactType = null,
    userType = null,
    displayName = this.displayName,
    usageCount = 0,
    phoneNumber = this.phone,
    id = 0,
    contactId = null,
    lastModifiedTime = null,
    photoLmTime = -1,
    clientLmTime = -1,
    isBlocked = false,
    isDeleted = false
)
