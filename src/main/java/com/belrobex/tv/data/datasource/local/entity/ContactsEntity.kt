/*
 * Defines the Room row kept in contacts_table, one per contact, keyed by an id the caller supplies
 * rather than one Room generates.
 */
package com.belrobex.tv.data.datasource.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each constructor property becomes a column; usageCount defaults to 0, while lastSeenTime,
 * photoLmTime and clientLmTime default to -1.
 */
@Stable
@Entity(tableName = "contacts_table")
data class ContactsEntity (

        val userId: String,
        val userName:String?,
        val nickName: String?,
        val firstName: String,
        val contactType: String?,
        val userType: String?,
        val displayName: String?,
        val usageCount: Int = 0,
        val phoneNumber: String?,
        @PrimaryKey(autoGenerate = false)
        val id: Long,
        val contactId: String?,
        val lastModifiedTime: Long?,
        val lastSeenTime: Long? = -1L,
        val photoLmTime: Long = -1L,
        val clientLmTime: Long = -1L,
        val isBlocked: Boolean,
        val isDeleted:Boolean

)
