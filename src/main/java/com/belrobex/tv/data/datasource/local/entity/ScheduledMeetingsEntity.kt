/*
 * Immutable scheduled-meeting record: scheduledTime and duration are required, while hostId and
 * hostName default to null and recurringIndex to 0.
 */
package com.belrobex.tv.data.datasource.local.entity

data class ScheduledMeetingsEntity(
    val meetingId: String,

    val scheduledTime: Long,

    val duration: Long,

    val title: String?,

    val chatId: String?,

    val chatTitle: String?,

    val hostId: String? = null,

    val hostName: String? = null,

    val recurringIndex: Int = 0
)
