/*
 * Turns stored contact rows into domain ContactData objects, either one row at a time or a whole
 * list, with each field mapped to its namesake.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.ContactsEntity
import com.belrobex.tv.domain.entity.ContactData

/**
 * Copies every field unchanged.
 */
internal fun ContactsEntity.toContactDomain() = ContactData(
    userId = this.userId,
    userName = this.userName,
    nickName = this.nickName,
    firstName = this.firstName,
    contactType = this.contactType,
    userType = this.userType,
    displayName = this.displayName,
    usageCount = this.usageCount,
    phoneNumber = this.phoneNumber,
    id = this.id,
    contactId = this.contactId,
    lastModifiedTime = this.lastModifiedTime,
    lastSeenTime = this.lastSeenTime,
    photoLmTime = this.photoLmTime,
    clientLmTime = this.clientLmTime,
    isBlocked = this.isBlocked,
    isDeleted = this.isDeleted
)

/**
 * Keeps list order and length by mapping each element with the single-row overload; an empty list
 * gives an empty list.
 */
internal fun List<ContactsEntity>.toContactDomain() = this.map { it.toContactDomain() }
