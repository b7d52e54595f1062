/*
 * Immutable meeting record: startTime, scheduledStartTime and duration default to -1L,
 * isRecording, hostId and hostName to null, and recurringIndex to 0 when omitted.
 */
package com.belrobex.tv.data.datasource.local.entity

/**
 * Data-class equality compares all twelve fields, not just meetingId.
 */
data class MeetingsEntity(
    val meetingId: String,

    val startTime: Long = -1L,

    val type: String,

    val title: String?,

    val chatId: String?,

    val chatTitle: String?,

    val isRecording: Boolean? = null,

    val scheduledStartTime: Long = -1L,

    val duration: Long = -1L,

    val hostId: String? = null,

    val hostName: String? = null,

    val recurringIndex: Int = 0
)
