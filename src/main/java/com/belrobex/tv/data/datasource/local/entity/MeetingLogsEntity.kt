/*
 * Defines the Room row kept in meeting_logs, one per meeting.
 */
package com.belrobex.tv.data.datasource.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * meetingId is the caller-supplied primary key, and filePath is the only nullable column.
 */
@Stable
@Entity(tableName = "meeting_logs")
data class MeetingLogsEntity (

    @PrimaryKey(autoGenerate = false)
    val meetingId: String,
    val title: String,
    val startTime: String,
    val filePath: String?,

       )
